/*
 * Wraps a value so that toString gives a double-quoted JavaScript string literal that can be
 * spliced into a script.
 */
package com.bravitor.account.jsbridge;

/**
 * 交给网页回调函数的参数: toString()是一个JS字符串字面量(双引号)。
 * null当作空串 "" 交出。
 */
public class MarshallableString {
    private final String mValue;

    public MarshallableString(String value) {
        mValue = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("\"");
        if (mValue != null) {
            for (int i = 0; i < mValue.length(); i++) {
                char c = mValue.charAt(i);
                // Quote and backslash are escaped so the literal cannot end early. CR and LF and
                // U+2028 and U+2029 are escaped because they end lines in JavaScript source. For
                // example, a"b becomes "a\"b", and every other character is copied unchanged.
                switch (c) {
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '\u2028':
                        sb.append("\\u2028");
                        break;
                    case '\u2029':
                        sb.append("\\u2029");
                        break;
                    default:
                        sb.append(c);
                }
            }
        }
        return sb.append('"').toString();
    }
}

// Stand-in for the native emulator detector (com.snail.antifake, a JNI library that cannot be had here):
// plain Java, always answers "not an emulator".
package com.snail.antifake.jni;

public class EmulatorDetectUtil {
	public static boolean isEmulator() {
		return false;
	}
}

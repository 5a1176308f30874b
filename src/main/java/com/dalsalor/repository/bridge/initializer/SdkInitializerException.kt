/*
 * Unchecked exception for discovery and initialization failures. It carries either a message or
 * the original cause.
 */
package com.dalsalor.repository.bridge.initializer

/**
 * 发现或初始化时抛出的异常
 */
internal class SdkInitializerException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(throwable: Throwable) : super(throwable)
}

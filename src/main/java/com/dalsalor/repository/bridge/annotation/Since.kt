package com.dalsalor.repository.bridge.annotation

/**
 * 指示一个元素自库的哪个版本开始可用。
 *
 * @param version 元素可用的最低库版本，遵循语义化版本控制（例如 "1.0.0"）。
 */
@Target(AnnotationTarget.FIELD) // 仅可应用于字段
@Retention(AnnotationRetention.BINARY) // 编译后保留在类文件中
@Suppress("UNUSED")
annotation class Since(val version: String)

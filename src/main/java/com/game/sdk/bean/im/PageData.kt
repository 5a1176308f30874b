/*
 * Holds one page of results with first and last page checks; a null result list reads as empty
 * through getResult.
 */
package com.game.sdk.bean.im

data class PageData<T>(
    var firstResult: String,
    var pageNo: Int,
    var pageSize: Int,
    private val result: List<T>? = null,
    var totalCount: Int,
    var totalPages: Int
) {
    fun getResult(): List<T> {
        return result ?: emptyList()
    }

    fun isFirst(): Boolean = pageNo == 1

    fun isLast(): Boolean = totalPages <= pageNo
}

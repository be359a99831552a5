/*
 * Captures BookMetaData's full type for Gson through a TypeToken subclass.
 */
package cn.com.lorderex.yibijishi.notebook.repository;

import cn.com.lorderex.yibijishi.http.model.BookMetaData;

import com.google.gson.reflect.TypeToken;

public final class BookMetaRepository$Companion$metaType$1 extends TypeToken<BookMetaData> {
}

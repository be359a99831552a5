package app.files

/** What a copy does after an error: skip the file or terminate (kotlin.io's own enum). */
typealias FileErrorAction = kotlin.io.OnErrorAction

package storage

/** A notebook folder under the signed-in user's storage root, named by its book id. */
data class Book(val bookId: String)

package app.call

/**
 * A prepared request made by a [CallFactory]; type only (R8 merged its users into other classes).
 */
interface Call

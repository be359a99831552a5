/*
 * Abstract subclass of q_2 that adds no members of its own.
 */
package V1;

public abstract class r_2 extends q_2 {}

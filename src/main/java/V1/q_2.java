package V1;

/**
 * Empty base of the string-function class chain ({@link r_2}).
 */
public abstract class q_2 {}

package markdown.node;

/**
 * A code block between two fences of ``` or ~~~. info is the text after the opening fence and
 * literal the lines between the fences.
 */
public class FencedCodeBlock extends Node {
    public char fenceChar;
    public int fenceLength;
    public int fenceIndent;
    public String info;
    public String literal;
}

package markdown.node;

/**
 * A node of the markdown document tree: each node knows its parent, first and last child and its
 * previous and next sibling.
 */
public abstract class Node {
    private Node parent;
    private Node firstChild;
    private Node lastChild;
    private Node prev;
    private Node next;

    /** Makes child the last child of this node, first unlinking it from where it was. */
    public void appendChild(Node child) {
        child.unlink();
        child.parent = this;
        if (this.lastChild != null) {
            this.lastChild.next = child;
            child.prev = this.lastChild;
            this.lastChild = child;
        } else {
            this.firstChild = child;
            this.lastChild = child;
        }
    }

    /** Removes this node from its parent and siblings; its own children stay with it. */
    public void unlink() {
        if (this.prev != null) {
            this.prev.next = this.next;
        } else if (this.parent != null) {
            this.parent.firstChild = this.next;
        }
        if (this.next != null) {
            this.next.prev = this.prev;
        } else if (this.parent != null) {
            this.parent.lastChild = this.prev;
        }
        this.parent = null;
        this.next = null;
        this.prev = null;
    }

    /** Puts sibling directly before this node, under the same parent. */
    public void insertBefore(Node sibling) {
        sibling.unlink();
        sibling.prev = this.prev;
        if (sibling.prev != null) {
            sibling.prev.next = sibling;
        }
        sibling.next = this;
        this.prev = sibling;
        sibling.parent = this.parent;
        if (sibling.prev == null && sibling.parent != null) {
            sibling.parent.firstChild = sibling;
        }
    }
}

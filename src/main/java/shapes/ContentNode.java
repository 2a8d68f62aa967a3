package shapes;

import java.util.List;

public interface ContentNode {
    /**
     * @param contentsBefore A list of the contents before this one. The contents are ordered top to
     *                       bottom visually. The last one in the list will be the first drawn and
     *                       rendered at the back.
     * @param contentsAfter A list of the contents after this one.
     */
    void addContents(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter);
}

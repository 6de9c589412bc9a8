/**
 * A single table of book entries, each row holding two text strings and one numeric string.
 */
public interface BookStrings {
    public static final String[][] bookEntries = {
        {
            "\u8428\u5965\u96f7\u7684\u529f\u8bfe",
            "\u5357\u90ca\u68ee\u6797\uff0c\u5904\u7f6e\u5730\u7cbe",
            "10"
        }
    };

}

/*
 * Tests DParagraph, which splits text into word and punctuation chunks and compares paragraphs at
 * several strengths. describe exposes the chunks together with the word, line and text-offset
 * indexes. The other tests cover the graded result of matches, the equality variants with and
 * without a start offset, and phrase extraction. The shared fixture spans two lines and holds a
 * curly apostrophe.
 */
package zensavio;

import static org.junit.Assert.*;

import org.junit.Test;

public class DParagraphTest {

    private final DParagraph two = new DParagraph("Hello, world.\nIt\u2019s here.");

    @Test
    public void splitsIntoChunksWordsLinesAndOffsets() {
        // Word index lists the chunk number of each word, for example It's at chunk 4. Line index
        // lists the chunk that starts each line. Text index gives character offsets: It at 14,
        // here at 19, the final period at 23. The curly apostrophe appears as a straight one in
        // the chunk, and the newline is not a chunk.
        assertEquals("DParagraph: Hello, world.\nIt\u2019s here."
                + "\nChunks: Hello,,,world,.,It's,here,.,"
                + "\nWord index: 0,2,4,5,"
                + "\nLine index: 0,4,"
                + "\nText index: 0,5,7,12,14,19,23,\n\n", two.describe());
        // Takes a word number, not a chunk number: word 2 is chunk 4.
        assertEquals("It's", two.getWord(2));
        // A \r\n break yields the same line index as \n.
        assertArrayEquals(two.lineIndex, new DParagraph("Hello, world.\r\nIt\u2019s here.").lineIndex);
    }

    @Test
    public void matchesTellsHowClose() {
        DParagraph p = new DParagraph("Hello, world.");
        assertEquals(DParagraph.IDENTICAL, p.matches(new DParagraph("Hello, world.")));
        assertEquals(DParagraph.SAME, p.matches(new DParagraph("Hello; world")));
        assertEquals(DParagraph.CASE, p.matches(new DParagraph("hello, World.")));
        assertEquals(DParagraph.NO_MATCH, p.matches(new DParagraph("Goodbye, world.")));
        // A shorter paragraph does not match: the argument lacks the word world.
        assertEquals(DParagraph.NO_MATCH, p.matches(new DParagraph("Hello")));
    }

    @Test
    public void matchesAtStartWordInLongerParagraph() {
        DParagraph big = new DParagraph("Well, hello, world. Bye");
        DParagraph p = new DParagraph("hello, world.");
        // The offset counts words, so 1 is big's hello at chunk 2; the extra word Bye after the
        // match is allowed.
        assertEquals(DParagraph.IDENTICAL, p.matches(big, 1));
        assertEquals(DParagraph.SAME, new DParagraph("hello world").matches(big, 1));
        assertEquals(DParagraph.NO_MATCH, p.matches(big, 0));
    }

    @Test
    public void equalsAndEqualsIgnoreCase() {
        DParagraph p = new DParagraph("Hello, world.");
        assertTrue(p.equals(new DParagraph("Hello, world.")));
        assertFalse(p.equals(new DParagraph("Hello world.")));
        // Here the offset counts chunks: p's chunk 2 is world, while chunk 1 is the comma.
        assertTrue(new DParagraph("world.").equals(p, 2));
        assertFalse(new DParagraph("world.").equals(p, 1));
        assertTrue(p.equalsIgnoreCase(new DParagraph("HELLO, World.")));
        assertFalse(p.equalsIgnoreCase(new DParagraph("Hello; world.")));
        assertTrue(new DParagraph("WORLD.").equalsIgnoreCase(p, 2));
        // Case is ignored but punctuation is still compared, so ! differs from the period.
        assertFalse(new DParagraph("WORLD!").equalsIgnoreCase(p, 2));
    }

    @Test
    public void equalsIgnoringPunctuation() {
        DParagraph p = new DParagraph("Hello, world.");
        assertTrue(p.equalsIgnorePunctuation(new DParagraph("Hello; world")));
        // Punctuation is ignored here but case is kept.
        assertFalse(p.equalsIgnorePunctuation(new DParagraph("hello; world")));
        // In the punctuation-ignoring variants the offset counts words, so 1 is world.
        assertTrue(new DParagraph("(world)").equalsIgnorePunctuation(p, 1));
        assertFalse(new DParagraph("world").equalsIgnorePunctuation(p, 0));
        assertTrue(p.equalsIgnoreCaseIgnorePunctuation(new DParagraph("HELLO world")));
        assertFalse(p.equalsIgnoreCaseIgnorePunctuation(new DParagraph("Hello, word.")));
        assertTrue(new DParagraph("WORLD").equalsIgnoreCaseIgnorePunctuation(p, 1));
        assertFalse(new DParagraph("hello").equalsIgnoreCaseIgnorePunctuation(p, 1));
    }

    @Test
    public void phraseSpanningWords() {
        // Runs from the start of word 1 up to the start of word 3, keeping the original newline,
        // curly apostrophe and trailing space.
        assertEquals("world.\nIt\u2019s ", two.phraseSpanningWords(1, 3));
        // End index 4 equals the word count, so the phrase runs to the end of the text, including
        // the final period.
        assertEquals("It\u2019s here.", two.phraseSpanningWords(2, 4));
    }
}

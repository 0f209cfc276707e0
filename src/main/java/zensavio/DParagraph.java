/*
 * Breaks a paragraph of text into chunks (runs of word characters and single punctuation marks)
 * and records where each chunk starts in the source, which chunks are words and which begin a
 * line, so callers can address the paragraph by chunk, word or line. The constructor does all the
 * work in passes over the tokenizer output: it sizes the arrays, fills chunks and offsets, then
 * builds the word and line indexes. Whitespace is dropped from the chunks but still advances the
 * text offset. The comparison methods test one paragraph against a span of another at several
 * levels of strictness, from exact chunks down to words compared ignoring case.
 */
package zensavio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DParagraph {
        /**
         * Source kept unaltered so phraseSpanningWords can cut substrings from it using the
         * offsets in textIndex.
         */
        String text;
        /**
         * Non-whitespace chunks in order, with other apostrophe forms rewritten to the first one
         * in apostrophes; each punctuation mark is its own one-character chunk.
         */
        String[] parts;
        /**
         * Position in parts of each word, skipping punctuation chunks, so word i is
         * parts[wordIndex[i]].
         */
        int[] wordIndex;
        /**
         * Position in parts of the first chunk of each line; lines holding no chunks are not
         * counted.
         */
        int[] lineIndex;
        /**
         * Parallel to parts: the character offset in text where each chunk starts.
         */
        int[] textIndex;
        
        public DParagraph(String source) {
            text = source;
            // Delimiters come back as separate one-character tokens, so every whitespace character
            // is its own entry here.
            ArrayList<String> chunks = splitWP();
            
            {
                // This pass only counts non-white chunks, so parts and textIndex can be allocated
                // at their final size before they are filled.
                Iterator<String> i = chunks.iterator();
                
                int nParts = 0;
                
                while(i.hasNext()) {
                    String str = i.next();
                    if (!isWhite(str)) nParts++;
                }
                
                parts = new String[nParts];
                textIndex = new int[nParts];
            }
            
            int wCount = 0;
            int lCount = 1;
            int chunkNum = 0;
            int textPtr = 0;
            // Starts true so EOLs before any content open no line, and runs of EOLs such as \r\n
            // or blank lines count only once.
            boolean lastLineWhite = true;
            
            // For "Hi.\nBye\n" the chunks are Hi . \n Bye \n: lCount goes 1, then 2 at the first
            // \n, then 3 at the last, and the decrement below leaves 2; wCount ends at 2 and
            // textIndex holds 0, 2, 4.
            for(String w: chunks) {
                if (isWhite(w)) {
                    if (isEOL(w) && !lastLineWhite) {
                        lCount++;
                        lastLineWhite = true;
                    }
                } else {
                    if (!isPunct(w)) wCount++;
                    textIndex[chunkNum] = textPtr;
                    parts[chunkNum++] = canonicalizeApostrophe(w);
                    lastLineWhite = false;
                }
                // Advances for whitespace too, so offsets stay aligned with text even though
                // whitespace chunks are dropped.
                textPtr += w.length();
            }
            // Removes the line opened by a trailing EOL; for empty or all-whitespace input nothing
            // was counted, so lCount ends at 0.
            if (lastLineWhite) lCount--;
            {
                wordIndex = new int[wCount];
                int wordNum = 0;
                // isPunct looks only at the first character, which is enough because a chunk is
                // either one delimiter or a run containing no delimiters.
                for(int partIdx = 0; partIdx < parts.length; partIdx++) {
                    if (!isPunct(parts[partIdx])) {
                        wordIndex[wordNum++] = partIdx;
                    }
                }
            }
            
            {
                // A non-white chunk starts a line when it is the first chunk or the first after an
                // EOL, the same rule that set lCount, so the array fills exactly.
                lineIndex = new int[lCount];
                int lNum = 0;
                chunkNum = 0;
                boolean nextStartsLine = true;
                for(String w: chunks) {
                    if (!isWhite(w)) {
                        if (nextStartsLine) lineIndex[lNum++] = chunkNum;
                        chunkNum++;
                        nextStartsLine = false;
                    } else {
                        if (isEOL(w)) {
                            nextStartsLine = true;
                        }
                    }
                }
            }
        }
        
        /**
         * Builds a multi-line debug dump of the source and all four arrays, each entry followed by
         * a comma.
         */
        public String describe() {
            StringBuffer s = new StringBuffer();
            
            s.append("DParagraph: " + text);
            
            s.append("\nChunks: ");
            for(String w: parts) {
                s.append(w);
                s.append(",");
            }
            
            s.append("\nWord index: ");
            for (int i: wordIndex) {
                s.append(i);
                s.append(",");
            }
            
            s.append("\nLine index: ");
            for (int i: lineIndex) {
                s.append(i);
                s.append(",");
            }
            
            s.append("\nText index: ");
            for (int i: textIndex) {
                s.append(i);
                s.append(",");
            }
            
            s.append("\n\n");
            
            return s.toString();
            
        }
        
        /**
         * Order matters: the first whiteN entries are whitespace (space, then the two EOL
         * characters from blankN on) and everything after is punctuation; the classifiers below
         * test only a character's position here.
         */
        static String delims = " \n\r.,:;-=\"\u201c\u201d/\\()";
        
        /**
         * The first entry is the canonical form the others are rewritten to.
         */
        static String apostrophes = "\'`\u2018\u2019";

        static final int whiteN = 3;
        static final int blankN = 1;
        
        /**
         * Levels returned by matches, ordered so a larger value means a closer match.
         */
        static final int NO_MATCH = 0;
        static final int CONTEXT = 1;
        static final int APPROX = 2;
        static final int CASE = 3;
        static final int SAME = 4;
        static final int IDENTICAL = 5;
        
        
        static boolean isDelim(char c) { return (delims.indexOf(c) >= 0); }
        /**
         * Looks only at the first character; an empty string throws
         * StringIndexOutOfBoundsException.
         */
        static boolean isDelim(String s) { return isDelim(s.charAt(0)); }
        
        /**
         * A character outside delims gives -1, so it is neither punctuation nor white.
         */
        static boolean isPunct(char c) { return (delims.indexOf(c) >= whiteN); }
        static boolean isPunct(String s) { return isPunct(s.charAt(0)); }
        
        static boolean isWhite(char c) {
            int place = delims.indexOf(c);
            return (-1 < place && place < whiteN);
        }
        static boolean isWhite(String s) { return isWhite(s.charAt(0)); }

        static boolean isEOL(char c) {
            int place = delims.indexOf(c);
            return (blankN <= place && place < whiteN);
        }
        static boolean isEOL(String s) { return isEOL(s.charAt(0)); }

        /**
         * Uses the magnitude of numCaps, so the first character does not matter: "aBc" gives -1,
         * magnitude 1, and 0 < 1 < 3 makes it true.
         */
        static boolean isMixed(String s) {
            int ct = Math.abs(numCaps(s));
            return (ct > 0 && ct < s.length());
        }

        /**
         * Keeps the sign, so an uppercase first character is also required: "Abc" gives 1 and
         * true, "aBc" gives -1 and false.
         */
        static boolean isCapitalizedMixed(String s) {
            int ct = numCaps(s);
            return (ct > 0 && ct < s.length());
        }

        static boolean isLower(String s) {
            return (numCaps(s) == 0);
        }

        /**
         * Compares the signed count, so "ABC" gives 3 == 3 and true, a string without letters
         * gives 0 == 0 and true, and one whose first character is not uppercase is true only if it
         * has no letters.
         */
        static boolean isAllCaps(String s) {
            int ct = numCaps(s);
            int lt = numLetters(s);
            return (ct == lt);
        }

        /**
         * Uppercase count, positive when the first character is uppercase and negative otherwise:
         * "Ab" gives 1, "aB" gives -1, an empty string gives 0.
         */
        static int numCaps(String s) {
            int ans = 0;
            int sgn = -1;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                boolean u = Character.isUpperCase(c);
                if (i == 0 && u) sgn = 1;
                if (u) ans++;
            }
            return ans*sgn;
        }

        /**
         * Counts only the canonical apostrophe, so other forms are counted only after
         * canonicalizeApostrophe; i++ resumes the search just past each hit.
         */
        static int numApostrophes(String s) {
            int n = 0;
            int i = 0;
            while ((i=s.indexOf(apostrophes.charAt(0), i)) >= 0) {
                n++;
                i++;
            }
            return n;

        }

        static int numLetters(String s) {
            int n = 0;
            for(int i = 0; i < s.length(); i++) {
                if (Character.isLetter(s.charAt(i))) n++;
            }
            return n;
        }

        /**
         * Unlike numApostrophes, checks all four forms.
         */
        static boolean hasApostrophe(String s) {
            for(int i = 0; i < apostrophes.length(); i++) {
                if (s.indexOf(apostrophes.charAt(i)) >= 0) return true;
            }
            return false;
        }

        /**
         * Starts at index 1 so the canonical form is left alone; the right single quote in don’t
         * becomes the straight apostrophe.
         */
        static String canonicalizeApostrophe(String s) {
            for(int i = 1; i < apostrophes.length(); i++) {
                s = s.replace(apostrophes.charAt(i), apostrophes.charAt(0));
            }
            return s;
        }
        
        /**
         * Returns every token, delimiters included, in source order; the constructor relies on the
         * delimiter tokens for offsets and line counting.
         */
        ArrayList<String> splitWP() {
            StringTokenizer st = new StringTokenizer(text, delims, true);
            ArrayList<String> a = new ArrayList<String>();
            while(st.hasMoreTokens()) a.add(st.nextToken());
            return a;
        }
        
        public int countChunks() { return parts.length; }
        public int countWords() { return wordIndex.length; }
        public int countLines() { return lineIndex.length; }
        
        /**
         * An out-of-range index gives null rather than an exception.
         */
        public String getChunk(int i) {
            if (i >= 0 && i < parts.length) return parts[i];
            return null;
        }

        public String getWord(int i) {
            if (i >= 0 && i < wordIndex.length) return parts[wordIndex[i]];
            return null;
        }

        /**
         * Lower-cases before canonicalizing, so two words differing only in case or apostrophe
         * form give the same result.
         */
        public String getCanonicalWord(int i) {
            String w = getWord(i);
            return (w==null? null: canonicalizeApostrophe(w.toLowerCase()));
        }

        /**
         * Clamps: a negative index maps to the first chunk, and one at or past the word count maps
         * to parts.length, one past the last chunk.
         */
        public int getChunkIndexFromWord(int i) {
            if (i < 0) return 0;
            if (i >= wordIndex.length) return parts.length;
            return(wordIndex[i]);
        }

        /**
         * Cuts text from the start of begword to the start of endword, so spacing and punctuation
         * between words survive and endword is excluded; for "Hello, big world" the offsets are 0,
         * 5, 7, 11 and words 0 to 2 give "Hello, big ". An endword at or past the word count runs
         * to the end of text.
         */
        public String phraseSpanningWords(int begword, int endword) {
            int begchunk = getChunkIndexFromWord(begword);
            if (endword >= wordIndex.length) return text.substring(textIndex[begchunk]);
            int endchunk = getChunkIndexFromWord(endword);
            return text.substring(textIndex[begchunk], textIndex[endchunk]);
        }

        /**
         * Joins every word after the first with single spaces: "Hello, big world" yields "big
         * world", and a paragraph with at most one word yields an empty string.
         */
        String restWP() {
            StringBuffer rest = new StringBuffer();
            {
                String sep = "";
                boolean seenFirst = false;

                for (int i = 0; i < parts.length; i++) {
                    if (!isWhite(parts[i]) && !isPunct(parts[i])) {
                        if (seenFirst) {
                            rest.append(sep);
                            rest.append(parts[i]);
                            sep = " ";
                        }
                        seenFirst = true;
                    }
                }
            }
            return rest.toString();
        }
        
        @Override
        public String toString() { return "<DParagraph: " + text + ">"; }
        
        /**
         * This paragraph's words must fill other's words startWord to endWord-1 exactly. The chunk
         * span in other runs from the first word's chunk to the next word's chunk, or to the end,
         * so it includes trailing punctuation; if the chunks equal that span one for one the
         * result is IDENTICAL. Otherwise words that differ beyond case give NO_MATCH, case-only
         * differences give CASE, and equal words with different punctuation give SAME.
         */
        public int matches(DParagraph other, int startWord, int endWord) {
            int nWords = countWords();
            int otherNWords = other.countWords();
            
            if (nWords == endWord-startWord
                    && startWord >= 0
                    && endWord <= other.countWords()) {
                {
                    // For "big world" against "Hello, big world" with words 1 to 3, startChunk is
                    // 2 and endChunk 4, both hold big, world, so IDENTICAL; "Big world" fails the
                    // chunk test and the word loop returns CASE.
                    int startChunk = other.wordIndex[startWord];
                    int endChunk = ((endWord == otherNWords)
                            ? other.parts.length
                            : other.wordIndex[endWord]);
                    
                    boolean perfectMatch = true;
                    
                    if (parts.length == endChunk - startChunk) {
                        for(int i = 0; i < parts.length; i++) {
                            if (!parts[i].equals(other.parts[i+startChunk])) {
                                perfectMatch = false;
                                break;
                            }
                        }
                    } else perfectMatch = false;
                    
                    if (perfectMatch) return IDENTICAL;
                }
                
                /*	Word-by-word matching, ignoring punctuation; case differences give CASE.	*/
                
                int tentative = SAME;
                // i+startWord stays below endWord because the length check above made nWords equal
                // the span.
                for(int i = 0; i < nWords; i++) {
                    if (!getWord(i).equalsIgnoreCase(other.getWord(i+startWord))) return NO_MATCH;
                    if (!getWord(i).equals(other.getWord(i+startWord))) tentative = CASE;
                }
                return tentative;
            }
            return NO_MATCH;
        }
        
        
        /**
         * The end comes from this paragraph's word count, so only the bounds on other can fail.
         */
        public int matches(DParagraph other, int startWord) {
            return matches(other, startWord, startWord + countWords());
        }
        
        public int matches(DParagraph other) {
            return matches(other, 0);
        }
        
        /**
         * Compares chunks exactly, punctuation included; taking a DParagraph parameter makes it an
         * overload, so collections still use Object.equals.
         */
        public boolean equals(DParagraph other) {
            if (parts.length != other.parts.length) return false;
            
            return equals(other, 0, parts.length);
        }

        /**
         * start and end in these overloads are chunk indexes into other; a span running past
         * other's chunks gives false.
         */
        public boolean equals(DParagraph other, int start) {
            if (start + parts.length > other.parts.length) return false;
            
            return equals(other, start, start + parts.length);
        }
        
        /**
         * end only checks the span length; the loop always covers all of this paragraph's chunks.
         */
        public boolean equals(DParagraph other, int start, int end) {
            if (parts.length != end-start) return false;
            
            for(int i = 0; i < parts.length; i++) {
                if (!parts[i].equals(other.parts[start+i])) return false;
            }
            return true;
        }

        /**
         * Same chunk-level rules as equals, with each chunk compared ignoring case.
         */
        public boolean equalsIgnoreCase(DParagraph other) {
            if (parts.length != other.parts.length) return false;
            
            return equalsIgnoreCase(other, 0, parts.length);
        }
        
        public boolean equalsIgnoreCase(DParagraph other, int start) {
            if (start + parts.length > other.parts.length) return false;
            
            return equalsIgnoreCase(other, start, start + parts.length);
        }
        
        public boolean equalsIgnoreCase(DParagraph other, int start, int end) {
            if (parts.length != end-start) return false;
            
            for(int i = 0; i < parts.length; i++) {
                if (!parts[i].equalsIgnoreCase(other.parts[start+i])) return false;
            }
            return true;
        }
        
        /**
         * Here start and end are word indexes into other and only words are compared, so
         * punctuation and its placement are ignored.
         */
        public boolean equalsIgnorePunctuation(DParagraph other) {
            if (wordIndex.length != other.wordIndex.length) return false;
            
            return equalsIgnorePunctuation(other, 0, other.wordIndex.length);
        }
        
        public boolean equalsIgnorePunctuation(DParagraph other, int start) {
            if (start + wordIndex.length > other.wordIndex.length) return false;
            
            return equalsIgnorePunctuation(other, start, start + wordIndex.length);
        }
        
        public boolean equalsIgnorePunctuation(DParagraph other, int start, int end) {
            if (wordIndex.length != end-start) return false;
            
            for(int i = 0; i < wordIndex.length; i++) {
                if (!getWord(i).equals(other.getWord(start+i))) return false;
            }
            return true;
        }

        public boolean equalsIgnoreCaseIgnorePunctuation(DParagraph other) {
            if (wordIndex.length != other.wordIndex.length) return false;
            
            return equalsIgnoreCaseIgnorePunctuation(other, 0, other.wordIndex.length);
        }
        
        public boolean equalsIgnoreCaseIgnorePunctuation(DParagraph other, int start) {
            if (start + wordIndex.length > other.wordIndex.length) return false;
            
            return equalsIgnoreCaseIgnorePunctuation(other, start, start + wordIndex.length);
        }
        
        /**
         * Combines both relaxations, comparing words only and ignoring case.
         */
        public boolean equalsIgnoreCaseIgnorePunctuation(DParagraph other, int start, int end) {
            if (wordIndex.length != end-start) return false;
            
            for(int i = 0; i < wordIndex.length; i++) {
                if (!getWord(i).equalsIgnoreCase(other.getWord(start+i))) return false;
            }
            return true;
        }
}

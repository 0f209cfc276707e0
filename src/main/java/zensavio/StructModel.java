/*
 * Turns a plain string into a JDOM element tree, following a model read from an XML document. The
 * constructor reads the root's options and builds a tree of Part objects from the root's first
 * child. Each Part's process collects its child parts' matches in its text range, orders them by
 * position and recurses, so a named section owns the text up to the next match. Pattern parts
 * become elements that hold their captured groups. Text between matches goes through addText,
 * which can regroup numbered markers into list and item elements.
 */
package zensavio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;

public class StructModel {

  /**
   * Built from the root's first child; process hands the whole string to it.
   */
  Part topPart = null;
  /**
   * Built once from the root's options and used by every Part's list search, so list settings on
   * inner elements do not change it.
   */
  Pattern itemPat;
  Pattern itemEndPat;
  /**
   * Multiline "$^$" matches only at a spot that is both right after one line terminator and right
   * before another, that is, on an empty line; addText uses it to end a list's last item.
   */
  Pattern	itemEnd2Pat;

  StructOptions rootStructOptions = null;
  
	/**
	 * The root must have at least one child element, or get(0) throws; the root's attributes
	 * become the defaults every Part inherits.
	 */
	public StructModel(Document doc) {
    // Create the list pattern from the root element's options.
    Element root = doc.getRootElement();
    rootStructOptions = new StructOptions(root);
    itemPat = rootStructOptions.createListPattern();
    // CAREFUL: Multiple forms of item end matter!
    itemEndPat = Pattern.compile("$", Pattern.MULTILINE);
    itemEnd2Pat = Pattern.compile("$^$", Pattern.MULTILINE);
    
    topPart = new Part((Element) root.getChildren().get(0), this, rootStructOptions);
	}
	
	public Element process(String s) {
    if (topPart != null)
      return topPart.process(s, 0, s.length());
    else
      return null;
	}
  
  
  /**
   * find scans forward, so markers come out in text order with offsets relative to s; for " 1) a"
   * the marker spans 0 to 3 with pre " ", number 1 and post ") ". A number group that does not
   * parse as an int is skipped without notice.
   */
  ArrayList<ItemMarker> findItemMarkers(String s) {
    ArrayList<ItemMarker> r = new ArrayList<ItemMarker>();
    int progress = 0;
    Matcher m = itemPat.matcher(s);
    while (m.find()) {
      try {
        Integer i = new Integer(m.group(2));
        r.add(new ItemMarker(m.start(), m.end(), i, m.group(1), m.group(3)));
      }
      catch (NumberFormatException nfe) {}
    }
    return r;
  }

  /**
   * Shows only the root options, not the Part tree.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("<StructModel");
    sb.append(" prefix=\"" + rootStructOptions.prefix + "\"");
    sb.append(" suffix=\"" + rootStructOptions.suffix + "\"");
    sb.append(" flags=" + rootStructOptions.patternFlags);
    sb.append(">");
    return sb.toString();
  }

  /**
   * One numbered list marker inside a chunk of text, with the marker's own prefix, number and
   * suffix text.
   */
  class ItemMarker implements Comparable {
    Integer num;
    int start;
    int end;
    String pre;
    String post;
    
    ItemMarker(int start, int end, Integer num, String pre, String post) {
      this.num = num;
      this.start = start;
      this.end = end;
      this.pre = pre;
      this.post = post;
    } 
    
    /**
     * Orders by start, then end; returns -1 for any object that is not an ItemMarker.
     */
    public int compareTo(Object o) {
      if (! (o instanceof ItemMarker))
        return -1;
      ItemMarker other = (ItemMarker) o;
      if (start < other.start)
        return -1;
      if (start > other.start)
        return 1;
      if (end < other.end)
        return -1;
      if (end > other.end)
        return 1;
      return 0;
    } 
    
    public String toString() {
      StringBuffer sb = new StringBuffer("<LFR ");
      sb.append(num);
      sb.append(": ");
      sb.append(start);
      sb.append("-");
      sb.append(end);
      sb.append("[");
      sb.append(pre);
      sb.append("][");
      sb.append(post);
      sb.append("]>");
      return sb.toString();
    }
  }


  /**
   * One model node: either a pattern part, whose matches become elements with their captured
   * groups, or a named section, found by its begin patterns, whose text runs to the next sibling
   * match and is parsed by its own children.
   */
  class Part {
    ArrayList<Pattern>  beg = new ArrayList<Pattern>(); // Begin patterns, one per name
    String name = null;
    Pattern pattern = null;
    /**
     * Element names for the capture groups, taken from the comma-separated attrs attribute.
     */
    String[] bindings = null;
    StructOptions opts;
      
    /**
     * Left null for a childless element, and process then treats the whole range as text.
     */
    ArrayList<Part> parts = null; // model subparts, search order
    StructModel context = null;

    
    /**
     * Options start from defaultOpts and are overridden by e's attributes; children get this
     * part's opts, so settings flow down the tree.
     */
    Part(Element e, StructModel model, StructOptions defaultOpts) {
      context = model;
      name = e.getName();
      opts = new StructOptions(e, defaultOpts);
      // Underscores become \s+, so "table_of_contents" searches for table\s+of\s+contents between
      // the prefix and suffix.
      beg.add(opts.createSearchPattern(name));

			String patternString = e.getAttributeValue("pattern");
			if (patternString != null) {
        pattern = Pattern.compile(patternString, opts.patternFlags);
			}

      String attrsString = e.getAttributeValue("attrs");
      if (attrsString != null) {
        bindings = U.split(attrsString, ",");
      }

      String altString = e.getAttributeValue("alt");
      if (altString != null) {
      	String[] altNames = U.split(altString, ",");
        for (String altName : altNames)
          beg.add(opts.createSearchPattern(altName));
      }
      
      List<Element> ch = e.getChildren();
      if (ch.size() > 0)
        parts = new ArrayList<Part>(ch.size());
			for (Element se : ch) {
        parts.add(new Part(se, model, opts));
      }
    }

    boolean isPattern() {
      return pattern != null;
    }

    public String toString() {
      StringBuffer sb = new StringBuffer("<SM ");
      sb.append(name);
      if (pattern != null) {
        sb.append(" pattern=\"");
        sb.append(pattern);
        sb.append("\"");
      }
      for (Pattern p : beg) {
        sb.append(" beg=\"");
        sb.append(p);
        sb.append("\"");
      }
      if (parts != null) {
        sb.append(" #");
        sb.append(parts.size());
      }
      sb.append(">");
      return sb.toString();
    }

    
    /**
     * Matches go into a TreeSet ordered by start and then end, so two matches with the same span
     * collapse into one and the part searched first keeps it.
     */
    Element process(String s, int start, int end) {
      Element result = new Element(name);
      TreeSet<Match> matches = new TreeSet<Match>();
      if (parts != null) {
        for (Part ssm : parts)
          for (Match m : ssm.tryMatch(s, start, end))
            matches.add(m);
      }
      
      Iterator<Match> it = matches.iterator();
      Match next = null;
      if (it.hasNext()) {
        // Walk the matches in order; text between them is added as plain content.
        next = it.next();
        Match curr = null;
        int used = start;	// everything between is added content
        do {
          curr = next;
          next = it.hasNext() ? it.next() : null;
          // On overlap, a message is printed, yet the match is still emitted.
          if (used < curr.start) {
            addText(result, s, used, curr.start);
            used = curr.start;
          }
          else if (used > curr.start) {
            System.err.println("Overlapped matches among parts of " + name + ": " + used + " vs. " + curr.start);
          }
          
          // Create the matched part and make its text available to sub-elements.
          Part mod = curr.matched;
          if (curr.matched.isPattern()) {
            Element patElt = new Element(mod.name);
            // -1 means one anonymous group whose text is added directly, and 0 gives an empty
            // element; otherwise there is one child element for each named group.
            int nb = curr.numBindings();
            if (nb < 0)
              patElt.addContent(curr.vals.get(0));
            else
              for (int i = 0; i < nb; i++)
                patElt.addContent(curr.bindingToXML(i));
            result.addContent(patElt);
            used = curr.end;
          }
          else {
            // The part extends up to the start of the next match, if that is past its own end.
            used = curr.end;
            // A section runs from its match end to the next match's start, or to end for the last
            // one; for a heading at 0-5 and the next at 40, its content is 5 to 40, and the max
            // keeps the range non-negative when the two overlap.
            int thisEnd = end;
            if (next == null)
              thisEnd = end;
            else
              thisEnd = Math.max(curr.end, next.start);
            // The recursion limits the child parts to this section's range.
            result.addContent(mod.process(s, curr.end, thisEnd));
            used = thisEnd;
          }
        } while (next != null);
        // Text after the last match is kept as plain content.
        if (used < end) {
          addText(result, s, used, end);
        }
      }
      else {
          addText(result, s, start, end);
      }
      
      
      return result;
    }
    
    /**
     * A pattern part reports every non-overlapping match in the region, while a named part reports
     * only the first hit of each begin pattern, so a heading that appears twice is found once.
     */
    ArrayList<Match> tryMatch(String s, int start, int end) {
      ArrayList<Match> alm = new ArrayList<Match>();
      if (isPattern()) {
        Matcher m = pattern.matcher(s);
        m.region(start, end);
        while (m.find()) {
          Match mtch = new Match(m.start(), m.end(), this);
          if (bindings != null) {
            // Extra groups or extra names are ignored: with three groups and attrs "a,b", only
            // groups 1 and 2 are bound.
            int gc = Math.min(m.groupCount(), bindings.length);
            for (int i = 1; i <= gc; i++)
              mtch.bind(bindings[i-1], m.group(i)); 
          }
          else if (m.groupCount() > 0)
            mtch.bind(null, m.group(1));
          alm.add(mtch);
        }
      }
      else {
        for (Pattern p : beg) {
          Matcher m = p.matcher(s);
          m.region(start, end);
          if (m.find()) {
            Match mtch = new Match(m.start(), m.end(), this);
            alm.add(mtch);
          }
        }
      }
      return alm;
    }


    
    /**
     * Without lists the slice is trimmed and added as text; with lists, text around the markers is
     * kept untrimmed.
     */
    void addText(Element elt, String s, int start, int end) {
      String content = s.substring(start, end);
			if (opts.findLists) {
  			ArrayList<ItemMarker> r = findItemMarkers(content);
        ItemMarker last = null;
        ItemMarker curr = null;
        Iterator<ItemMarker> it = r.iterator();
        int nextItemNum = 1;
        int used = 0;
        Element currList = null;
        
        // A marker is accepted if it is the expected next number or 1, which starts a new list.
        // Any other marker is reported and dropped by resetting curr to last, so with markers 1,
        // 5, 2 the text "5)" stays inside item 1.
        while (curr != null || it.hasNext()) {
          last = curr;
          curr = it.hasNext() ? it.next() : null;
          
          // Indicate the LIST, add an COMPLETE item, go back for new NUM.
          // The list indicator is followed by content between itself and the next item.
          // An item indicator starts a new item, similarly.
          
          if (curr == null || curr.num.intValue() == nextItemNum || curr.num.intValue() == 1) {
            // curr is kosher as next item or as the first item of a list.
            // OK, now we FINISH LAST if it exists.
            if (last != null) {
              Element item = new Element("item");
              // The item takes the number from its own marker.
              item.setAttribute("number", last.num.toString());
              currList.addContent(item);
              
              // An item ends at the next marker's start, or at the chunk's end for the last
              // marker.
              int itemEnd = content.length();
              if (curr != null)
                itemEnd = curr.start;
              int itemBreak = itemEnd;
              // Only a list's last item is also cut at the first blank line after its marker; the
              // text past that cut goes back into elt outside the list.
              if (curr == null || curr.num.intValue() == 1) {
                currList = null;
                // Got to allow for overlap... start at end of tag....
                Matcher mLineBreak = itemEnd2Pat.matcher(content);
                if (mLineBreak.find(last.end)) {
                  itemBreak = Math.min(itemEnd, mLineBreak.start());
                }
              }
              
              item.addContent(content.substring(last.end, itemBreak));

              used = itemBreak;
              if (itemBreak < itemEnd) {
                // not really an item after all....
                elt.addContent(content.substring(itemBreak, itemEnd));
                used = itemEnd;
              }
            }
            else {
              // Text before the first item.
              elt.addContent(content.substring(used, curr.start));
              used = curr.start;
            }
            // A marker numbered 1 always opens a fresh list, even while one is open, and the next
            // number expected becomes 2.
            if (curr != null && curr.num.intValue() == 1) {
              // Create a new list, add items to it.
              currList = new Element("list");
              elt.addContent(currList);
              nextItemNum = 2;
            }
            else
              nextItemNum++; 
          }
          else {
            System.err.println("Mistaken number " + curr.num + " should be " + nextItemNum);
            curr = last; // try again
          }
        }
        // Adds whatever text still lies past used.
        if (used < content.length()) {
          elt.addContent(content.substring(used));
        }
      }
      else
        elt.addContent(content.trim());
    }
    
  }


  /**
   * A span found by a Part, with offsets into the full string, plus the values of its captured
   * groups.
   */
  class Match implements Comparable {
    int start = 0;
    int end = 0;
    Part matched;
    ArrayList<String> keys = null;
    /**
     * Starts empty and is replaced by a fresh list on the first bind.
     */
    ArrayList<String> vals = new ArrayList<String>();
    
    Match(int s, int e, Part modelMatched) {
      start = s;
      end = e;
      matched = modelMatched;
    }
    
    void bind(String key, String val) {
      if (keys == null) {
        keys = new ArrayList<String>();
        vals = new ArrayList<String>();
      }
      keys.add(key);
      vals.add(val);
    }

    /**
     * Returns 0 when nothing is bound, -1 when the first key is null, and otherwise the number of
     * keys.
     */
    int numBindings() {

      if (keys == null)
				return 0;
      if (keys.get(0) == null)
				return -1;
      return keys.size();

    }

    /**
     * The key is used as an element name, so it must be a valid XML name or JDOM's Element
     * constructor throws.
     */
    Element bindingToXML(int i) {
      Element e = new Element(keys.get(i));
      e.addContent(vals.get(i));
      return e;
    }
    
    /**
     * Orders by start and then end, which is what places and merges matches in process's TreeSet;
     * returns -1 for any object that is not a Match.
     */
    public int compareTo(Object o) {
      if (o instanceof Match) {
        Match other = (Match) o;
        if (start < other.start)
          return -1;
        if (start > other.start)
          return 1;
        if (end < other.end)
          return -1;
        if (end > other.end)
          return 1;
        return 0;
      }
      return -1;
    }

  }


	/**
	 * Regex and list settings read from one model element's attributes, after a copy of its
	 * parent's settings.
	 */
	class StructOptions {
		String prefix = "";
    String suffix = "";
    boolean findLists = false;
    /**
     * By default a marker is whitespace or a line start, then digits, then ")", ":" or "." and a
     * whitespace character, as in " 2. ".
     */
    String listPrefix = "\\s|^";
    String listPat = "\\d+";
    String listSuffix = "[):\\.]\\s";
    
    int patternFlags = 0;
    
    private StructOptions() {}
    
    private StructOptions(Element e) {
			this(e, null); 
    }

    private StructOptions(Element e, StructOptions so) {
			this();
      if (so != null)
        copyFrom(so);
      String v = e.getAttributeValue("prefix");
			if (v != null) prefix=v;
      v = e.getAttributeValue("suffix");
			if (v != null) suffix=v;
      
      // For each flag, "yes" sets it, any other value clears it, and leaving the attribute out
      // keeps the inherited value.
      v = e.getAttributeValue("case_insensitive");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          patternFlags |= Pattern.CASE_INSENSITIVE;
				else
          patternFlags &= ~Pattern.CASE_INSENSITIVE;
      }
      v = e.getAttributeValue("canon_eq");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          patternFlags |= Pattern.CANON_EQ;
				else
          patternFlags &= ~Pattern.CANON_EQ;
      }
      v = e.getAttributeValue("comments");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          patternFlags |= Pattern.COMMENTS;
				else
          patternFlags &= ~Pattern.COMMENTS;
      }
      v = e.getAttributeValue("dotall");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          patternFlags |= Pattern.DOTALL;
				else
          patternFlags &= ~Pattern.DOTALL;
      }
      v = e.getAttributeValue("multiline");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          patternFlags |= Pattern.MULTILINE;
				else
          patternFlags &= ~Pattern.MULTILINE;
      }
      v = e.getAttributeValue("unix_lines");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          patternFlags |= Pattern.UNIX_LINES;
				else
          patternFlags &= ~Pattern.UNIX_LINES;
      }
      
      v = e.getAttributeValue("lists");
			if (v != null) {
        if (v.equalsIgnoreCase("yes"))
          findLists = true;
				else
          findLists = false;
      }
      
      v = e.getAttributeValue("listPat");
			if (v != null) listPat = v;
      v = e.getAttributeValue("listPrefix");
			if (v != null) listPrefix = v;
      v = e.getAttributeValue("listSuffix");
			if (v != null) listSuffix = v;
      
    }
    

    void copyFrom(StructOptions so) {
      prefix = so.prefix;
      suffix = so.suffix;
      findLists = so.findLists;
      listPrefix = so.listPrefix;
      listPat = so.listPat;
      listSuffix = so.listSuffix;
      patternFlags = so.patternFlags;
    }
    
    private Pattern createSearchPattern(String name) {
      // In the replacement string, the doubled backslash gives a literal \s+ in the pattern.
      String pat = name.replaceAll("_", "\\\\s+");
			return Pattern.compile(prefix + pat + suffix, patternFlags);
    }
    
    private Pattern createListPattern() {
      // Always compiled with MULTILINE, whatever patternFlags says, so "^" in the prefix matches
      // at each line start. A listPrefix with its own capturing groups would shift the group
      // numbers that findItemMarkers reads.
      return Pattern.compile("("+listPrefix+")("+listPat+")("+listSuffix+")", Pattern.MULTILINE);
    } 
    
  }
  
    
}

/*
 * Tests StructModel with templates parsed from strings. The template root's child names the
 * returned element, and attributes on the root act as options for every part. The helper prints in
 * raw format with \n separators so that exact strings compare the same on every platform.
 */
package zensavio;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

public class StructModelTest {

  private static String structure(String template, String text) throws Exception {
    StructModel model = new StructModel(new SAXBuilder().build(new StringReader(template)));
    return new XMLOutputter(Format.getRawFormat().setLineSeparator("\n")).outputString(model.process(text));
  }

  @Test
  public void sectionsFoundByNameWhiteSpaceNameAndAltName() throws Exception {
    String t = "<t><top><Related_Work/><Methods alt='Approach, Our_Method'/></top></t>";
    // The underscore in Related_Work matches a run of whitespace, including a line break. The alt
    // list adds alternatives, so the double space in Our  Method still matches Our_Method. Heading
    // lines are dropped, and text before the first heading stays in top.
    assertEquals("<top>Preface.<Related_Work>Others.</Related_Work><Methods>Ours.</Methods></top>",
        structure(t, "Preface.\nRelated\n Work\nOthers.\nOur  Method\nOurs.\n"));
    // A heading must match a whole name: Introduction does not fill Intro, which is still emitted,
    // empty.
    assertEquals("<top><Intro></Intro><Introduction>Text.</Introduction></top>",
        structure("<t><top><Intro/><Introduction/></top></t>", "Introduction\nText."));
  }

  @Test
  public void patternPartsTakeOneGroupOrBindAttrs() throws Exception {
    String t = "<t><top><day pattern='on (\\d+)'/><pair pattern='(\\w+)=(\\w+)' attrs='key, value'/></top></t>";
    // With one group, the element holds just the group, so "on " is dropped. With attrs, each
    // group becomes a child named in order. The surrounding text is kept trimmed.
    assertEquals("<top>Begin<day>12</day>then<pair><key>a</key><value>b</value></pair>end</top>",
        structure(t, "Begin on 12 then a=b end"));
  }

  @Test
  public void rootOptionReachesParts() throws Exception {
    String part = "<top><Summary/></top>";
    assertEquals("<top>Pre.<Summary>xyz</Summary></top>",
        structure("<t case_insensitive='yes'>" + part + "</t>", "Pre.\nSUMMARY\nxyz"));
    // Without case_insensitive no heading matches, so the whole text, line breaks included, stays
    // in top.
    assertEquals("<top>Pre.\nSUMMARY\nxyz</top>", structure("<t>" + part + "</t>", "Pre.\nSUMMARY\nxyz"));
  }

  @Test
  public void numberedItemsBecomeList() throws Exception {
    Element top = new StructModel(new SAXBuilder().build(new StringReader("<t lists='yes'><top/></t>")))
        .process("Intro:\n1. one\n2. two\n3. three");
    assertEquals("Intro:", top.getText());
    List items = top.getChild("list").getChildren("item");
    assertEquals(3, items.size());
    for (int i = 0; i < 3; i++)
      assertEquals(String.valueOf(i + 1), ((Element) items.get(i)).getAttributeValue("number"));
    assertEquals("three", ((Element) items.get(2)).getText());
  }

  @Test
  public void listRules() throws Exception {
    String t = "<t lists='yes'><top/></t>";
    // Items must count up by one: 3. after 1. stays inside item 1, and 2. still becomes item 2.
    assertEquals("<top>Intro:<list><item number=\"1\">one\n3. three</item><item number=\"2\">two</item></list></top>",
        structure(t, "Intro:\n1. one\n3. three\n2. two"));
    // A blank line ends the list, and the text after it returns to top.
    assertEquals("<top>Intro:<list><item number=\"1\">one</item><item number=\"2\">two\n</item></list>\nAfter the list.\n</top>",
        structure(t, "Intro:\n1. one\n2. two\n\nAfter the list.\n"));
    // B: does not end the list and joins item 2, while a fresh 1. starts a second list.
    assertEquals("<top>A:<list><item number=\"1\">one</item><item number=\"2\">two\nB:</item></list>"
        + "<list><item number=\"1\">uno</item></list></top>",
        structure(t, "A:\n1. one\n2. two\nB:\n1. uno"));
  }
}

/*
 * Calls findStructure on real files in a JUnit temporary folder. The first test checks that a
 * template with two section names splits the text under those headings. The second checks that a
 * template which is not XML surfaces as a JDOMException, which only the constructor catches.
 */
package zensavio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetFileDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String content) throws Exception {
        File f = folder.newFile(name);
        // Written as UTF-8 to match how findStructure decodes the text.
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void findsStructureOfTextFileFromTemplateFile() throws Exception {
        File template = write("t.xml", "<template><paper><Introduction/><Methods/></paper></template>");
        File text = write("paper.txt", "Introduction\nWe look.\nMethods\nWe count.\n");
        String xml = GetFileDialog.findStructure(template, text);
        // Uses contains because pretty format adds indentation around elements, and passes xml as
        // the message so the output is shown when the assertion fails.
        assertTrue(xml, xml.contains("<Introduction>We look.</Introduction>"));
        assertTrue(xml, xml.contains("<Methods>We count.</Methods>"));
    }

    @Test(expected = JDOMException.class)
    public void templateThatIsNotXmlEndsInJdomError() throws Exception {
        GetFileDialog.findStructure(write("bad.xml", "not xml <"), write("paper.txt", "text"));
    }
}

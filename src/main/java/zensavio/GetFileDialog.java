/*
 * Asks the user for an XML template and then a text file through two open dialogs, builds a
 * StructModel from the parsed template, runs the text through it and shows the resulting XML in a
 * read-only scrolling window. The constructor drives the whole sequence, and Cancel in either
 * chooser returns before any component is built. A failure to parse the template or read the text
 * shows an error box instead, and the dialog is not made visible. findStructure is static and has
 * no user interface, so it can be called on its own.
 */
package zensavio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * asks for a template and a text file, then shows the structure found in the text
 */
public class GetFileDialog extends javax.swing.JDialog {

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;

    /** Creates new form GetFileDialog; either chooser's Cancel ends it quietly */
    public GetFileDialog() {
        File template = chooseFile("Choose Template", null);
        if (template == null)
            return;
        // The second chooser opens in the template's folder; if getParentFile gives null,
        // JFileChooser falls back to its default directory.
        File textFile = chooseFile("Choose Text File", template.getParentFile());
        if (textFile == null)
            return;
        try {
            String xml = findStructure(template, textFile);
            // Components are built only after findStructure succeeds, so jTextArea1 stays null and
            // no window exists when parsing fails.
            initComponents();
            jTextArea1.setText(xml);
            // Moves the caret to the start so long output opens scrolled to its top.
            jTextArea1.setCaretPosition(0);
            setVisible(true);
        } catch (JDOMException | IOException e) {
            JOptionPane.showMessageDialog(null, e.toString(), "ZensaVio", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Structure Found");
        jTextArea1.setEditable(false);
        jScrollPane1.setViewportView(jTextArea1);

        // A fixed 600 by 400 area; pack then sizes the dialog around it.
        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 600, 400));

        pack();
    }

    private static File chooseFile(String title, File dir) {
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setDialogTitle(title);
        // Cancel, closing the chooser or an error all give null, which the constructor takes as a
        // request to stop.
        return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** Reads the template, builds its model and returns the structure of the text file as XML. */
    static String findStructure(File template, File textFile) throws JDOMException, IOException {
        StructModel model = new StructModel(new SAXBuilder().build(template));
        // Decoded as UTF-8 whatever the platform default is; malformed bytes become replacement
        // characters rather than raising an error.
        String text = new String(Files.readAllBytes(textFile.toPath()), "UTF-8");
        // Pretty format re-indents the output, so its whitespace differs from the element that
        // process returns.
        return new XMLOutputter(Format.getPrettyFormat()).outputString(model.process(text));
    }

}

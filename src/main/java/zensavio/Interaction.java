/*
 * Shows a fixed-layout Swing window with a heading, a template text field and a button that opens
 * a file dialog; main builds and displays it on the event dispatch thread, and closing the window
 * ends the program.
 */
package zensavio;

/**
 * this handles the user iteraction, main interface
 */
public class Interaction extends javax.swing.JFrame {

    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextField1;

    /** Creates new form Interaction */
    public Interaction() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        // Places each component at the given x and y; a width or height of -1 keeps its preferred
        // size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("ZensaVio");
        // Style 1 is Font.BOLD.
        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 24));
        jLabel1.setText("Find Structure in File");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 10, -1, -1));

        getContentPane().add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 50, 260, -1));

        jLabel2.setText("Template:");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, -1, 20));

        jButton1.setText("...");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getTemplateFile(evt);
            }
        });

        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 50, -1, -1));

        // Sizes the frame to fit the absolutely placed components.
        pack();
    }//GEN-END:initComponents

    private void getTemplateFile(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_getTemplateFile
        // A new GetFileDialog is created on every click, and no reference to it is kept.
        new GetFileDialog();
    }//GEN-LAST:event_getTemplateFile

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Queues frame creation on the event dispatch thread, where Swing components are to be
        // built and shown.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new Interaction().setVisible(true);
            }
        });
    }

}

/*
 * Searches the messages of one DevGroupRef for a text and lets the user open a match in the
 * browser that fits its type. showMe creates the shared dialog once, and init stores the group and
 * shows InputPanel. The search button, or Enter in the text field, calls findIt, which fills
 * OutputPanel's list model and swaps that panel in. Choosing a result passes it to the
 * application, object or document browser and hides the dialog. Both panels and init reach the
 * dialog through the static findDevMsg, so they need showMe to have set it; free clears it so the
 * next showMe builds a new dialog.
 */
package com.telnovik.devkit.application.searchers;

import com.telnovik.Client;
import com.telnovik.devkit.DevAppMsg;
import com.telnovik.devkit.DevDocMsg;
import com.telnovik.devkit.DevGroupMsg;
import com.telnovik.devkit.DevGroupMsgVer;
import com.telnovik.devkit.DevGroupRef;
import com.telnovik.devkit.DevObjMsg;
import com.telnovik.devkit.application.AppManager;
import com.telnovik.devkit.application.peerstuff.ListRenderer;
import com.telnovik.gui.GuiUtils;
import com.telnovik.gui.OnlineHelp;
import com.telnovik.gui.OnlineHelpTextCreator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FindDevMsg extends JDialog implements  OnlineHelpTextCreator, ActionListener {
   /**
    * The one shared dialog, set by showMe and cleared by free; between those calls the panels keep
    * their text, checkboxes and results from one opening to the next.
    */
   public static FindDevMsg findDevMsg=null;
   /**
    * The group whose message versions findIt scans; replaced on every init.
    */
   public DevGroupRef devGroupRef;
   /**
    * Field initializers run before the constructor body, so both panels already exist when the
    * constructor registers Escape on them.
    */
   public InputPanel inputPanel   =new InputPanel(this);
   public OutputPanel outputPanel =new OutputPanel(this, this);

   /**
    * Each Finder instance creates four windows owned by AppManager.appManager as it is
    * constructed.
    */
   public class Finder {
      private Window w1=new Window(AppManager.appManager);
      private Window w2=new Window(AppManager.appManager);
      private Window w3=new Window(AppManager.appManager);
      private Window w4=new Window(AppManager.appManager);
   }

   /**
    * Builds a modal dialog owned by AppManager.appManager, with a one-cell GridLayout so whichever
    * panel is added fills it. Escape is bound on key release in each panel, and sends an
    * ActionEvent whose source is that panel to actionPerformed.
    */
   public FindDevMsg(){
      super(AppManager.appManager, Client.bundle.getString("M_SEARCH_MESSAGE"), true);
      getContentPane().setLayout(new GridLayout(1, 1));
      OnlineHelp.register(this);
      inputPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JTabbedPane.WHEN_IN_FOCUSED_WINDOW);
      outputPanel.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JTabbedPane.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Only the Escape bindings give a panel as the source, so Escape hides the dialog without
    * freeing it.
    */
   public void actionPerformed(ActionEvent e){
      Object source=e.getSource();
      if(source==inputPanel || source==outputPanel)setVisible(false);
   }

   /**
    * Clears old results, then checks every message of every version in devGroupRef. indexOf is
    * case sensitive: with text "abc", a branch "xabcy" gives 1 and matches, while "ABC" gives -1.
    * An empty text matches every message in a checked field, because indexOf("") is 0. With
    * neither box checked the list stays empty. The found flag means a message matching in both
    * fields is added only once.
    */
   public void findIt(){
      outputPanel.defaultListModel.removeAllElements();
      String s=inputPanel.searchCriteria.getText();
      for(int i=0; i<devGroupRef.getDevGroupMsgVerCount(); i++){
         DevGroupMsgVer devGroupMsgVer=devGroupRef.getDevGroupMsgVer(i);
         for(int j=0; j<devGroupMsgVer.getDevGroupMsgCount(); j++){
            DevGroupMsg devGroupMsg=devGroupMsgVer.getDevGroupMsg(j);
            boolean found=false;
            if(inputPanel.searchDescr.isSelected() && devGroupMsg.getMsgDescr().indexOf(s)!=-1)found=true;
            if(inputPanel.searchBranch.isSelected() && devGroupMsg.getBranch().indexOf(s)!=-1)found=true;
            if(found)outputPanel.defaultListModel.addElement(devGroupMsg);
         }
      }
      setOutputMode();
   }

   /**
    * Destroys this dialog: nulling the static field makes the next showMe construct a fresh one.
    * The Escape keys are unregistered while the panels are still referenced, before the panels are
    * freed and nulled, and the dialog is then disposed.
    */
   public void free(){
      findDevMsg=null;
      devGroupRef=null;
      OnlineHelp.unRegister(this);
      inputPanel.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));
      outputPanel.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));
      inputPanel.free();
      outputPanel.free();
      inputPanel=null;
      outputPanel=null;
      getContentPane().removeAll();
      removeAll();
      dispose();
   }

   public String getHelpText(){
      return(Client.bundle.getString("H_FINDBEE"));
   }

   /**
    * Calls setInputMode through the static field rather than this, so it assumes showMe has
    * already stored this dialog there.
    */
   protected void init(DevGroupRef devGroupRef){
      this.devGroupRef=devGroupRef;
      findDevMsg.setInputMode();
   }

   /**
    * Swaps the input panel in and packs the dialog to that panel's preferred size. Making search
    * the root pane's default button lets Enter anywhere in the dialog start a search.
    */
   public void setInputMode(){
      setTitle(Client.bundle.getString("M_SEARCH_MESSAGE"));
      getContentPane().removeAll();
      getContentPane().add(inputPanel);
      findDevMsg.doLayout();
      findDevMsg.pack();
      inputPanel.revalidate();
      repaint();
      inputPanel.search.setDefaultCapable(true);              // set button as default!!
      findDevMsg.getRootPane().setDefaultButton(inputPanel.search);
   }

   /**
    * selectIt starts disabled because the new list has nothing selected; valueChanged enables it
    * once the user picks a row.
    */
   public void setOutputMode(){
      setTitle(Client.bundle.getString("M_SEARCH_FOUNDM"));
      getContentPane().removeAll();
      getContentPane().add(outputPanel);
      outputPanel.selectIt.setEnabled(false);
      findDevMsg.doLayout();
      findDevMsg.pack();
      outputPanel.revalidate();
      repaint();
      outputPanel.selectIt.setDefaultCapable(true);          // set button as default!!
      findDevMsg.getRootPane().setDefaultButton(outputPanel.selectIt);
   }

   /**
    * Because the dialog is modal, setVisible(true) blocks until it is hidden. The first centering
    * therefore uses the size from before init packs, and the second runs only after the dialog
    * closes, placing the hidden dialog for its next showing.
    */
   public static void showMe(DevGroupRef devGroupRef){
      if(findDevMsg==null)findDevMsg=new FindDevMsg();
      GuiUtils.centerOnScreen(findDevMsg);
      findDevMsg.init(devGroupRef);
      findDevMsg.setVisible(true);
      GuiUtils.centerOnScreen(findDevMsg);
   }



   /**
    * Static nested panel that reaches the dialog through owner for searching, and through the
    * static field for cancelling.
    */
   protected static class InputPanel extends JPanel implements ActionListener{
      private final FindDevMsg owner;

      public JCheckBox searchBranch, searchDescr;
      public JTextField  searchCriteria;

      public JButton     search, cancel;


      public InputPanel(FindDevMsg owner){
         this.owner = owner;
         
         // The branch box starts checked and the description box unchecked, so a first search
         // looks only at branches.
         searchBranch=new JCheckBox(Client.bundle.getString("M_SEARCH_ONBRANCH"), true);
         searchDescr =new JCheckBox(Client.bundle.getString("M_SEARCH_ONDESCR"),  false);

         searchCriteria=new JTextField("");         
         searchCriteria.addActionListener(this);
         search=new JButton(Client.bundle.getString("M_SEARCH_SEARCH"));
         search.addActionListener(this);
         cancel=new JButton(Client.bundle.getString("CANCEL"));
         cancel.addActionListener(this);

         // Lays out a five-column grid: labels sit in column 0 and the controls span columns 1 to
         // 4. cury counts the rows used so far.
         GridBagConstraints gbc=new GridBagConstraints();
         GridBagLayout gbl=new GridBagLayout();
         setLayout(gbl);
         int cury=0;

         gbc.weightx=0;
         gbc.weighty=0;
         gbc.anchor=GridBagConstraints.WEST;
         gbc.fill=GridBagConstraints.NONE;

         // Search In
         gbc.insets=new Insets(6, 6, 0, 6);
         gbc.gridx=0;
         gbc.gridy=cury;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         JLabel searchInLabel=new JLabel(Client.bundle.getString("M_SEARCH_SEARCHIN"));
         gbl.setConstraints(searchInLabel, gbc);
         add(searchInLabel);

         gbc.insets=new Insets(6, 6, 0, 6);
         gbc.gridx=1;
         gbc.gridy=cury;
         gbc.gridwidth=4;
         gbc.gridheight=1;
         gbl.setConstraints(searchBranch, gbc);
         add(searchBranch);
         cury++;

         gbc.insets=new Insets(0, 6, 6, 6);
         gbc.gridx=1;
         gbc.gridy=cury;
         gbc.gridwidth=4;
         gbc.gridheight=1;
         gbl.setConstraints(searchDescr, gbc);
         add(searchDescr);
         cury++;

         // Search For
         gbc.insets=new Insets(6, 6, 0, 6);
         gbc.gridx=0;
         gbc.gridy=cury;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         JLabel serchForLabel=new JLabel(Client.bundle.getString("M_SEARCH_SEARCHFOR"));
         gbl.setConstraints(serchForLabel, gbc);
         add(serchForLabel);

         // Only the text field fills its cell, so it stretches across its four columns; fill is
         // reset afterwards so later components keep their natural size.
         gbc.fill=GridBagConstraints.BOTH;
         gbc.insets=new Insets(6, 6, 0, 6);
         gbc.gridx=1;
         gbc.gridy=cury;
         gbc.gridwidth=4;
         gbc.gridheight=1;
         gbl.setConstraints(searchCriteria, gbc);
         add(searchCriteria);
         gbc.fill=GridBagConstraints.NONE;
         cury++;

         // Buttons
         gbc.insets=new Insets(6, 6, 6, 6);
         gbc.gridx=0;
         gbc.gridy=cury;
         gbc.gridwidth=3;
         gbc.weightx=3;
         gbc.weighty=0;
         gbc.gridheight=1;
         // Invisible spacer over columns 0 to 2; its weightx takes the spare width and pushes
         // search and cancel to the right edge.
         JLabel lbTmp=new JLabel("");
         gbl.setConstraints(lbTmp, gbc);
         add(lbTmp);

         gbc.weightx=0;
         gbc.weighty=0;
         gbc.insets=new Insets(6, 6, 6, 0);
         gbc.gridx=3;
         gbc.gridy=cury;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         gbl.setConstraints(search, gbc);
         add(search);

         gbc.insets=new Insets(6, 6, 6, 6);
         gbc.gridx=4;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         gbl.setConstraints(cancel, gbc);
         add(cancel);
      }
      
      
      /**
       * Enter in the text field is routed through search.doClick, so it runs the same path as the
       * button, which calls findIt.
       */
      public void actionPerformed(ActionEvent e){
         Object source=e.getSource();

         if(source==search)owner.findIt();
         if(source==searchCriteria)search.doClick();        // Enter in the text field starts the search

         if(source==cancel)findDevMsg.setVisible(false);
      }
      
      
      /**
       * Removes this panel as listener from every control before nulling the fields, so no further
       * events reach it.
       */
      public void free(){
         searchBranch=null;
         searchDescr=null;
         search.removeActionListener(this);
         cancel.removeActionListener(this);
         searchCriteria.removeActionListener(this);      
         search=null;
         cancel=null;
         searchCriteria=null;
         this.removeAll();
      }
   }


   /**
    * Shows the matches, opens the chosen one in a browser, goes back to the input panel, or hides
    * the dialog.
    */
   protected static class OutputPanel extends JPanel implements ActionListener, ListSelectionListener, MouseListener{
      private final FindDevMsg owner;
      /**
       * The constructor is given the same dialog as owner; this field is cleared by free, while
       * owner stays set.
       */
      public FindDevMsg findDevMsg;
      public JList foundList;
      public DefaultListModel defaultListModel;
      public ListRenderer listRenderer;
      public JButton      selectIt, back, cancel;

      public OutputPanel(FindDevMsg owner, FindDevMsg findDevMsg){
         this.owner = owner;
         this.findDevMsg = findDevMsg;         
         defaultListModel=new DefaultListModel();
         listRenderer=new ListRenderer();
         foundList=new JList(defaultListModel);
         foundList.setCellRenderer(listRenderer);
         // Single selection makes getSelectedValue the only row the select button acts on.
         foundList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         foundList.addMouseListener(this);
         selectIt=new JButton(Client.bundle.getString("M_SEARCH_SELECT"));
         selectIt.addActionListener(this);
         back=new JButton(Client.bundle.getString("M_SEARCH_AGAIN"));
         back.addActionListener(this);
         cancel=new JButton(Client.bundle.getString("CANCEL"));
         cancel.addActionListener(this);

         GridBagConstraints gbc=new GridBagConstraints();
         GridBagLayout      gbl=new GridBagLayout();
         setLayout(gbl);

         int cury=0;

         foundList.addListSelectionListener(this);

         // Main list
         gbc.weightx=1;
         gbc.weighty=1;
         gbc.fill=GridBagConstraints.BOTH;
         gbc.anchor=GridBagConstraints.CENTER;

         gbc.insets=new Insets(6, 6, 6, 6);
         // weighty 1000 replaces the 1 set above, so the list takes nearly all extra height. It
         // spans ten grid rows, and cury moves past them so the buttons sit below.
         gbc.weighty=1000;
         gbc.gridx=0;
         gbc.gridy=cury;
         gbc.gridwidth=5;
         gbc.gridheight=10;
         JScrollPane foundSp=new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         foundSp.setViewportView(foundList);
         gbl.setConstraints(foundSp, gbc);
         add(foundSp);
         cury+=10;

         // Buttons
         gbc.weightx=1;
         gbc.weighty=0;
         gbc.insets=new Insets(6, 6, 6, 6);
         gbc.gridx=0;
         gbc.gridy=cury;
         gbc.gridwidth=2;
         gbc.gridheight=1;
         // Spacer over columns 0 and 1 that takes the spare width and pushes the three buttons to
         // the right.
         JLabel lbTmp=new JLabel("");
         gbl.setConstraints(lbTmp, gbc);
         add(lbTmp);

         gbc.weightx=0;
         gbc.insets=new Insets(6, 6, 6, 6);
         gbc.gridx=2;
         gbc.gridy=cury;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         gbl.setConstraints(selectIt, gbc);
         add(selectIt);

         gbc.gridx=3;
         gbc.gridy=cury;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         gbl.setConstraints(back, gbc);
         add(back);

         gbc.gridx=4;
         gbc.gridwidth=1;
         gbc.gridheight=1;
         gbl.setConstraints(cancel, gbc);
         add(cancel);
      }

      /**
       * Select returns without hiding when nothing is selected. The list holds only DevGroupMsg
       * entries added by findIt, so the casts hold. The instanceof checks pick the matching
       * browser, and each receives the group list, the group ref and the message. A result of none
       * of the three types reaches no browser, but the dialog still hides. Back keeps the earlier
       * text and checkboxes.
       */
      public void actionPerformed(ActionEvent e){
         Object source=e.getSource();

         if(source==selectIt){
            Object selected=foundList.getSelectedValue();
            if(selected==null)return;
            if(selected instanceof DevAppMsg){
               AppManager.applicationBrowser.setSelectedGroupMsg(((DevGroupMsg)selected).getDevGroupMsgVer().getDevGroupRef().getDevGroupList(), ((DevGroupMsg)selected).getDevGroupMsgVer().getDevGroupRef(), (DevGroupMsg)selected);
            }else if(selected instanceof DevObjMsg){
               AppManager.objectBrowser.setSelectedGroupMsg(((DevGroupMsg)selected).getDevGroupMsgVer().getDevGroupRef().getDevGroupList(),((DevGroupMsg)selected).getDevGroupMsgVer().getDevGroupRef(), (DevGroupMsg)selected);
            }else if(selected instanceof DevDocMsg){
               AppManager.documentBrowser.setSelectedGroupMsg(((DevGroupMsg)selected).getDevGroupMsgVer().getDevGroupRef().getDevGroupList(), ((DevGroupMsg)selected).getDevGroupMsgVer().getDevGroupRef(), (DevGroupMsg)selected);
            }

            findDevMsg.setVisible(false);
         }
         if(source==back) owner.setInputMode();
         if(source==cancel)FindDevMsg.findDevMsg.setVisible(false);         
      }

      /**
       * Detaches the list and button listeners, frees the renderer, empties the model, and then
       * drops every reference.
       */
      public void free(){
         findDevMsg=null;
         foundList.removeMouseListener(this);
         foundList.removeListSelectionListener(this);
         foundList.removeAll();
         foundList=null;
         listRenderer.free();
         listRenderer=null;
         defaultListModel.removeAllElements();
         defaultListModel=null;
         selectIt.removeActionListener(this);
         back.removeActionListener(this);
         cancel.removeActionListener(this);
         selectIt=null;
         back=null;
         cancel=null;
         this.removeAll();
      }

      public void mouseClicked(MouseEvent e){
      }
      public void mouseEntered(MouseEvent e){
      }
      public void mouseExited(MouseEvent e){
      }
      public void mousePressed(MouseEvent e){
      }
      /**
       * A double-click, counted on release, acts like the select button, but only while selectIt
       * is enabled, which means a row is selected.
       */
      public void mouseReleased(MouseEvent e){         
         Object source=e.getSource();
         if(e.getClickCount()==2 && foundList==source && selectIt.isEnabled()==true){
            selectIt.doClick();
         }
      }      
      
   //ListSelection Listener Interface      
      public void valueChanged(ListSelectionEvent e){
         // Ties the button to the selection: it is enabled when a row is chosen and disabled again
         // when the selection is cleared.
         selectIt.setEnabled(foundList.getSelectedValue()!=null);
      }      
   }

}// FindDevMsg

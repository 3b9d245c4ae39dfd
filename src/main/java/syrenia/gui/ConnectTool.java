package syrenia.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import syrenia.model.Attribute;
import syrenia.model.AttributeAssingnment;
import syrenia.model.Derivat;
import syrenia.model.exceptions.AssignException;
import syrenia.model.exceptions.AssignLoopException;
import syrenia.model.exceptions.AssignmentIncompatibleException;
import syrenia.util.SyreniaConfig;

/**
 * Tool that adds or removes an attribute assignment between a source
 * attribute and a destination attribute selected one after the other.
 */
public class ConnectTool implements SyreniaTool
{
  private static final Icon icon=new ImageIcon(SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/atoa16.gif"));
  private static final String shortdescr="Connect Tool";
  private static final String descr="This Tool makes an Attributeassignment";
  private SyreniaToolBox ttb;

  private Cursor cursorsrc;
  private Cursor cursordest;
  private Cursor cursorold;
  private static final int SLEEP=0;
  private static final int SRCSEL=2;
  private static final int DESTSEL=3;
  private int state;
  private GrammarNode srcnode;
  private GrammarNode destnode;
  private Attribute srcattrib;
  private Attribute destattrib;

  /**
   * Two-click state machine. In SRCSEL, a click on a usable attribute stores it and moves to
   * DESTSEL. The next click in DESTSEL builds or toggles the assignment. SLEEP ignores all events
   * until activate() is called.
   */
  public void processUI(GrammarNode n, MouseEvent e,
      Attribute attrib)
  {
    switch(state)
    {
      case SLEEP:
      { /* do nothing*/
        break;
      }

      case SRCSEL:
      {
        // A traversal attribute is never accepted as a source. Only a destination may be one.
        if(attrib==null||attrib.getType()==Attribute.TRAVERSAL)
        { // no usable source attribute, keep waiting
          state=this.SRCSEL;
        }
        else
        {
          srcnode=n;
          srcattrib=attrib;
          state=this.DESTSEL;
          ttb.getParentComponent().setCursor(this.cursordest);
        }
        break;
      }

      case DESTSEL:
      {
        if(attrib==null)
        { // no attribute hit, keep waiting
          state=this.DESTSEL;
        } else {
          
          destnode=n;
          destattrib=attrib;
  
          // If the Destination Attribute is a Traversal Attribute
          // then a Traversal Assignment has to be generated
          if(this.destattrib.getType()==Attribute.TRAVERSAL)
          {
            // On failure the state stays DESTSEL and the source is kept, so the user can click
            // another destination. The only exception is when the helper has already called
            // reset() to start over at SRCSEL.
            if(this.mkAttrib2Traversal(this.srcnode, this.srcattrib,
                this.destnode, this.destattrib))
            {
              // assignment defined
              state=this.SRCSEL;
              ttb.getParentComponent().setCursor(this.cursorsrc);
            }
            // else break out and wait further events
          }
          else
          {
            // This is checked only for ordinary attributes. A traversal destination on root is
            // passed on to mkAttrib2Traversal. Returning here keeps the source selected.
            if(this.srcnode.isRoot()&&this.destnode.isRoot())
            {
              // This message is given 10000 as its duration argument, twice the 5000 used for the
              // other messages.
              ttb.printError("Self assignments on root are not defined",
                  10000);
              state=this.DESTSEL;
              return;
            }
            // Otherwise treat it as a normal assignment
            if(this.mkAttrib2Attrib(this.srcnode, this.srcattrib,
                this.destnode, this.destattrib))
            {
              // assignment defined
              state=this.SRCSEL;
              ttb.getParentComponent().setCursor(this.cursorsrc);
            }
            // else break out and wait further events
          }
        }
        break;
      }

      default:
      {
        // Any state other than SLEEP, SRCSEL or DESTSEL ends the whole process with exit status 3.
        System.exit(3);
      }
    }
  }

  /**
   * Toggles one source of an assignment. If the pair is absent it is added; if present that source
   * is removed, and the assignment is dropped once it has no sources left. The branch order
   * matters: same-node must be tested before siblings, because getIndex(sourceNode) on the parent
   * also finds the node itself. Returns true only when the production was changed.
   */
  private boolean mkAttrib2Attrib(GrammarNode sourceNode, Attribute sourceAttrib,
      GrammarNode targetNode, Attribute targetAttrib)
  {
    try
    {
      AttributeAssingnment assignment;
      // is the source node the parent of the destination node ==>
      // the assignment is defined on the production of the source node
      if(targetNode.getParent()==sourceNode)
      {
        // The parent's sub derivation holds the assignment. In it the parent is addressed as the
        // LHS and the child by its list element.
        if(null==(assignment=sourceNode.getItsSubDerivation().getUsedProduction()
            .hasAssignmentWithSource(targetNode.getListElement(), targetAttrib,
            sourceNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib)))
        { // no assignment with this source and attribute
          // create a new assignment
          sourceNode.getItsSubDerivation().getUsedProduction()
              .obtainAssignment(targetNode.getListElement(), targetAttrib,
              sourceNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
              .append(" to ").append(targetAttrib).append(" added").toString(), 5000);
        }
        else
        { // remove the existing assignment
          // The source must be removed before getSourceCount() is read. Otherwise an assignment
          // with one remaining source would never be dropped.
          assignment.removeSource(sourceNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
                .append(" to ").append(targetAttrib).append(" removed").toString(), 5000);
            // if no source then remove assignment completly
            if(assignment.getSourceCount()==0)
              sourceNode.getItsSubDerivation().getUsedProduction().removeAssignment(assignment);
        }
        // save state and return
        ttb.updateTreeModel();
        return true;
      }

      // is the destination node the parent of the source node ==>
      // the assignment is defined on the production of the destination node
      else if(sourceNode.getParent()==targetNode)
      {
        if(null==(assignment=targetNode.getItsSubDerivation().getUsedProduction()
            .hasAssignmentWithSource(targetNode.getItsSubDerivation().getUsedProduction().getLHS(),
            targetAttrib, sourceNode.getListElement(), sourceAttrib)))
        { // no assignment with this source and attribute
          // create a new assignment
          targetNode.getItsSubDerivation().getUsedProduction()
              .obtainAssignment(targetNode.getItsSubDerivation().getUsedProduction().getLHS(),
              targetAttrib, sourceNode.getListElement(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
              .append(" to ").append(targetAttrib).append(" added").toString(), 5000);


        }
        else
        { // remove the existing assignment
          assignment.removeSource(sourceNode.getListElement(), sourceAttrib);
            this.ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
                    .append(" to ").append(targetAttrib).append(" removed").toString(), 5000);
            // if no source then remove assignment completly
            if(assignment.getSourceCount()==0)
              targetNode.getItsSubDerivation().getUsedProduction().removeAssignment(assignment);
        }
        // save state and return
        ttb.updateTreeModel();
        return true;
      }

      // Both attributes belong to the same node: the assignment is only
      // possible if the node has been expanded by a sub derivation.
      else if(targetNode==sourceNode)
      {
        //test if derivations exists
        Derivat subDerivation=sourceNode.getItsSubDerivation();

        // Without a sub derivation there is no production to hold a self assignment. reset() sends
        // the tool back to source selection.
        if(subDerivation==null)
        {
          SyreniaToolBox.getUnique().printError(" Self Connections can only be defined on " +
              "expanded Symbols", 5000);
          this.reset();
          return false;
        }

        if(null==(assignment=subDerivation.getUsedProduction()
            .hasAssignmentWithSource(sourceNode.getItsSubDerivation().getUsedProduction().getLHS(),
            targetAttrib, sourceNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib)))
        { // no assignment with this source and attribute
          // create a new assignment
          sourceNode.getItsSubDerivation().getUsedProduction()
              .obtainAssignment(sourceNode.getItsSubDerivation().getUsedProduction().getLHS(),
              targetAttrib, sourceNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
              .append(" to ").append(targetAttrib).append(" added").toString(), 5000);
        }
        else
        { // remove the existing assignment
          assignment.removeSource(sourceNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
            .append(" to ").append(targetAttrib).append(" removed").toString(), 5000);
          // if no source then remove assignment completly
          if(assignment.getSourceCount()==0)
            subDerivation.getUsedProduction().removeAssignment(assignment);
        }
        // save state and return
        ttb.updateTreeModel();
        return true;
      }

      // sibling nodes: source and destination are children of the same
      // node, so the assignment is defined on their common production
      else if(targetNode.getParent()!=null/* our destnode is not root */&&
            targetNode.getParent().getIndex(sourceNode)!=-1 /* our source shares the same parent
                                             node  with the destination node */)
      {
        // Siblings are connected in the production the source node belongs to (getDerivat), not in
        // its own sub derivation. Both sides are addressed by list element.
        if(null==(assignment=sourceNode.getDerivat().getUsedProduction()
              .hasAssignmentWithSource(targetNode.getListElement(),
              targetAttrib, sourceNode.getListElement(), sourceAttrib)))
        { // create a new assignment
          sourceNode.getDerivat().getUsedProduction()
              .obtainAssignment(targetNode.getListElement(),
              targetAttrib,
              sourceNode.getListElement(), sourceAttrib);
          ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
            .append(" to ").append(targetAttrib).append(" added").toString(), 5000);
        }
        else
        {
          assignment.removeSource(sourceNode.getListElement(), sourceAttrib);
          ttb.printStatus(new StringBuffer().append(" Assignment ").append(sourceAttrib)
            .append(" to ").append(targetAttrib).append(" removed").toString(), 5000);
          if(assignment.getSourceCount()==0)
            sourceNode.getDerivat().getUsedProduction().removeAssignment(assignment);
        }

        ttb.updateTreeModel();
        return true;
      }
      else
      {
        // Unrelated nodes: the selection is cleared and the user starts again from the source.
        this.ttb.printError(" Connecting attribs of different prods does not make sense", 5000);
        this.reset();
        return false;
      }
    }
    catch(AssignException ae)
    {
        this.ttb.printStatus(" The assignment already exists.", 5000);
      return false;
    }
    catch(AssignLoopException ale)
    {
        this.ttb.printError(" An assignment loop was detected, assignment " +
                "could not be defined.", 5000);
      return false;
    }
    catch(AssignmentIncompatibleException apie)
    {
        this.ttb.printError(" This assignment is not compatible to other " +
            "assignments made in this production.", 5000);
      return false;
    }
  }

  /**
   * Like mkAttrib2Attrib, but the destination is a traversal attribute. Only child-to-parent and
   * same-node pairs are supported, both held by the target's sub derivation.
   */
  public boolean mkAttrib2Traversal(GrammarNode sourceNode, Attribute sourceAttrib,
      GrammarNode targetNode, Attribute targetAttrib)
  {
    try
    {
      AttributeAssingnment assignment;
      // a traversal assignment from a parent down to its child is not supported
      if(targetNode.getParent()==sourceNode)
      {
        // A parent-to-child traversal assignment is refused without any message and without reset.
        // The caller stays in DESTSEL.
        return false;
      }
      /*
       * assignment from a child node to the traversal attribute of
       * its parent, defined on the production of the parent
       */
      else if(sourceNode.getParent()==targetNode)
      {
        // The parent's traversal attribute is addressed as the LHS of its sub derivation. The
        // child's attribute is addressed by its list element.
        if(null==(assignment=targetNode.getItsSubDerivation().getUsedProduction()
            .hasAssignmentWithSource(targetNode.getItsSubDerivation().getUsedProduction().getLHS(),
            targetAttrib, sourceNode.getListElement(), sourceAttrib)))
        {
          targetNode.getItsSubDerivation().getUsedProduction()
              .obtainAssignment(targetNode.getItsSubDerivation().getUsedProduction().getLHS(),
              targetAttrib, sourceNode.getListElement(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Traversal Assignment ").
          append(sourceAttrib).append(" to ").append(targetAttrib).append(" added").toString(), 5000);
        }
        else
        {
          assignment.removeSource(sourceNode.getListElement(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Traversal Assignment ").
          append(sourceAttrib).append(" to ").append(targetAttrib).append(" removed").toString(), 5000);
          if(assignment.getSourceCount()==0)
            targetNode.getItsSubDerivation().getUsedProduction().removeAssignment(assignment);
        }

        ttb.updateTreeModel();

        return true;
      }

      else if(targetNode==sourceNode)
      {
        /*
         * both attributes belong to the lhs symbol of the
         * node's sub derivation
         */
        if(null==(assignment=targetNode.getItsSubDerivation().getUsedProduction()
            .hasAssignmentWithSource(targetNode.getItsSubDerivation().getUsedProduction().getLHS(),
            targetAttrib, targetNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib)))
        {
          // Both sides are the LHS of the same production, so the assignment links two attributes
          // of one symbol.
          targetNode.getItsSubDerivation().getUsedProduction()
              .obtainAssignment(targetNode.getItsSubDerivation().getUsedProduction().getLHS(),
              targetAttrib, targetNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Traversal Assignment ").
          append(sourceAttrib).append(" to ").append(targetAttrib).append(" added").toString(), 5000);
        }
        else
        {
          assignment.removeSource(targetNode.getItsSubDerivation().getUsedProduction().getLHS(), sourceAttrib);
          this.ttb.printStatus(new StringBuffer().append(" Traversal Assignment ").
          append(sourceAttrib).append(" to ").append(targetAttrib).append(" removed").toString(), 5000);
          if(assignment.getSourceCount()==0)
            targetNode.getItsSubDerivation().getUsedProduction().removeAssignment(assignment);
        }

        ttb.updateTreeModel();

        return true;
      }
      else
      {
        // As in mkAttrib2Attrib, reset() returns the tool to source selection.
        this.ttb.printError(" Connecting attributes of different productions " +
        "does not make sense", 5000);
        this.reset();
        return false;
      }
    }
    catch(AssignException ae)
    {
      this.ttb.printStatus(" The assignment already exists.", 5000);
      return false;
    }
    catch(AssignLoopException ale)
    {
      this.ttb.printError(" An assignment loop was detected, assignment could not be defined.", 5000);
      return false;
    }
    catch(AssignmentIncompatibleException apie)
    {
      this.ttb.printError(" This assignment is not compatible to other assignments made in this production.", 5000);
      return false;
    }
  }

  public void activate()
  {
    // reset() puts the tool into SRCSEL, so clicks are processed only after activation.
    this.reset();
    this.ttb.printStatus(" Connect Tool activated", 5000);
    return ;
  }

  public void reset()
  {
    this.state=this.SRCSEL;
    // The cursor shows which click is expected next: the source cursor here, the destination
    // cursor after a source is chosen.
    ttb.getParentComponent().setCursor(this.cursorsrc);
  }

  public void deactivate()
  {
    // Returning to SLEEP makes processUI ignore further clicks until the next activate().
    ttb.getParentComponent().setCursor(this.cursorold);
    this.state=this.SLEEP;
    return ;
  }

  public void pluggedIn(SyreniaToolBox parent)
  {
    this.ttb=parent;
    // ttb must be set before any cursor change, because reset() and processUI use it. Both cursors
    // have their hotspot at the top-left pixel (0,0).
    this.cursorsrc=Toolkit.getDefaultToolkit().createCustomCursor(
        Toolkit.getDefaultToolkit().getImage(
          SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/cursor_connect_src.gif")),
        new Point(0,0),
        "srccursor");
    this.cursordest=Toolkit.getDefaultToolkit().createCustomCursor(
        Toolkit.getDefaultToolkit().getImage(
          SyreniaConfig.getConfig().getClass().getResource("/syrenia/images/cursor_connect_dest.gif")),
        new Point(0,0),
        "destcursor");
    // The tool starts asleep after plugging in, and activate() is needed before it reacts.
    this.state=this.SLEEP;
  }

  public void pluggedOut()
  {
    this.state=this.SLEEP;
  }

  public Icon getToolIcon()
  {
    return icon;
  }

  public String getShortDescription()
  {
    return shortdescr;
  }

  public String getDescription()
  {
    return descr;
  }

}

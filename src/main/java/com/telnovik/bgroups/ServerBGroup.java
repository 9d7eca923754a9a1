/*
 * Turns a server search reply into groups that can be shown and installed. getServerBGroups reads
 * the reply's FieldData as a flat grid of ar2 rows by ar1 columns and maps columns 0 to 10 onto
 * one group per row. It stamps every group with the host and user of the account that
 * ServerSearch's current dialog sent the request for, so that account must be set first. The icon
 * flag comes from the reply, while the icon bytes are attached later through setIconData.
 */
package com.telnovik.bgroups;

import com.telnovik.beecenter.Desk;
import com.telnovik.beecenter.Desktop;
import com.telnovik.message.data.FieldData;
import com.telnovik.message.data.ILMime;
import com.telnovik.session.UserAccount;

import java.awt.Point;

public class ServerBGroup extends DefaultBGroup {

private boolean hasIcon = false;
private ILMime iconData = null;

  /**
   * Hands this one group to the desktop installer and always returns null, so callers get no
   * BGroupData back.
   */
  public BGroupData copyToDesk( Desk desk, boolean deleteSrc ) {
    Desktop.getInstance().install( new ServerBGroup[]{this}, desk );
    return null;
  }
  
  public ILMime getIconData() {
    return iconData;
  }
  
  public Point getPoint() {
    return null;
  }
  
  /**
   * A null reply gives null rather than an empty array, so callers that loop over the result must
   * test for null first.
   */
  public static ServerBGroup[] getServerBGroups( FieldData fieldData ) {
    if ( fieldData == null )
      return null;
    
    // One group per row, and the cell for row x and column y sits at elem[y + x * ar1]; with 11
    // columns, row 2 column 3 is elem[25].
    ServerBGroup[] serverBGroups = new ServerBGroup[ fieldData.ar2 ];
    
    // Read once and applied to every row at the end of the loop; this needs ServerSearch's current
    // instance with a request account, as set by searchRequest.
    UserAccount userAccount = ServerSearch.getRequestUserAccount();
    String host = userAccount.getHost();
    String user = userAccount.getUser();
      
    for ( int x = 0; x < fieldData.ar2; x++ ) {
      ServerBGroup serverBGroup = new ServerBGroup();
      for ( int y = 0; y < fieldData.ar1; y++ ) {
        // Every cell must hold a String, because the cast fails on any other type; surrounding
        // blanks are trimmed before mapping.
        String value = ((String)fieldData.elem[ y + x * fieldData.ar1 ].obj).trim();
        switch ( y ) {
          case 0:
            serverBGroup.setGroupClass( value );
            break;
          case 1:
            serverBGroup.setGroupId( value );
            break;
          case 2:
            // A leading "@" is dropped from the creator, so "@abc" is stored as "abc".
            if ( value.startsWith( "@" ) )
              value = value.substring( 1 );
            serverBGroup.setCreator( value );
            break;
          case 3:
            serverBGroup.setName( value );
            break;
          case 4:
            serverBGroup.setAuthor( value );
            break;
          case 5:
            serverBGroup.setMajor( value );
            break;
          case 6:
            serverBGroup.setMinor( value );
            break;
          case 7:
            serverBGroup.setDescription( value );
            break;
          case 8:
            serverBGroup.setDate( value );
            break;
          case 9:
            // Only an exact "1" after trimming counts as true; "0", "" or "true" all give false.
            serverBGroup.setHasIcon( value.equals( "1" ) );
            break;
          case 10:
            // Columns past 10 match no case and are skipped; with fewer than 11 columns the later
            // fields keep their defaults.
            serverBGroup.setActive( value.equals( "1" ) );
        }
      }
      serverBGroup.setHost( host );
      serverBGroup.setUser( user );
      serverBGroups[ x ] = serverBGroup;
    }
    
    return serverBGroups;
  }
  
  public boolean hasIcon() {
    return hasIcon;
  }

  public void setActive( boolean active ) {
    this.active = active;
  }
  
  public void setAuthor( String author ) {
    this.author = author;
  }
  
  public void setCreator( String creator ) {
    this.creator = creator;
  }

  public void setDate( String date ) {
    this.date = date;
  }

  public void setDescription( String description ) {
    this.description = description;
  }

  public void setGroupClass( String groupClass ) {
    this.groupClass = groupClass;
  }

  public void setGroupId( String groupId ) {
    this.groupId = groupId;
  }

  public void setHasIcon( boolean hasIcon ) {
    this.hasIcon = hasIcon;
  }

  public void setHost( String host ) {
    this.host = host;
  }

  public void setIconData( ILMime iconData ) {
    this.iconData = iconData;
  }

  public void setMajor( String major ) {
    this.major = major;
  }

  public void setMinor( String minor ) {
    this.minor = minor;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public void setUser( String user ) {
    this.user = user;
  }
}

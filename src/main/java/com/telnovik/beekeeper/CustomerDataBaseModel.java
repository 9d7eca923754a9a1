/*
 * Table model that shows CustomerDataBase objects in five columns whose headers are localized
 * strings from the client bundle. getValueOf picks each cell by comparing the requested column
 * name with those same strings, and getActiveCount tallies active entries for the panel's limit
 * check before an update is sent.
 */
package com.telnovik.beekeeper;

import com.telnovik.Client;
import com.telnovik.gui.DefaultDisplayModel;
import com.telnovik.gui.GuiUtils;

/**
 * Model for customer data bases. This model is the owner of the vector with data of customer data
 * bases.
 */
public class CustomerDataBaseModel extends DefaultDisplayModel
{
  /**
   * The headers double as keys in getValueOf, so a column name must equal one of these strings to
   * yield a value.
   */
  public static final String ACTIVE                = Client.bundle.getString("BEEKEEPER_DATABASE_MODEL_ACTIVE");
  public static final String NAME                  = Client.bundle.getString("BEEKEEPER_DATABASE_MODEL_NAME");
  public static final String LOGICAL_NAME          = Client.bundle.getString("BEEKEEPER_DATABASE_MODEL_LOGICAL");
  public static final String MAX_CONNECTIONS       = Client.bundle.getString("BEEKEEPER_DATABASE_MODEL_POOL");
  public static final String TRANSACTION_MODE      = Client.bundle.getString("BEEKEEPER_DATABASE_MODEL_TRANS_MODE");

  /**
   * Constructor.
   */
  public CustomerDataBaseModel()
  {
    super();
    String[] colNames =
    {
      ACTIVE,
      NAME,
      LOGICAL_NAME,
      MAX_CONNECTIONS,
      TRANSACTION_MODE
    };
    setColumnNames(null, colNames);
  }

  /**
   * Returns the amount of active data bases, to check at maximum allowed active ones.
   * @return Amount of active databases.
   */
  public int getActiveCount()
  {
    int activeCount = 0;
    // Each element is cast, so the vector must hold only CustomerDataBase objects.
    for(int i=0;i<elements.size();i++)
    {
      if (((CustomerDataBase)elements.elementAt(i)).isActive())
      {
          activeCount++;
      }
    }
    return activeCount;
  }

  /** @inheritDoc */
  public Object getValueOf(Object object, String columnName)
  {
    if (object == null)
    {
      return null;
    }

    CustomerDataBase db = (CustomerDataBase) object;

    if (columnName.equals(NAME))
    {
      return db.getName();
    }
    if (columnName.equals(LOGICAL_NAME))
    {
      return db.getLogicalName();
    }
    if (columnName.equals(MAX_CONNECTIONS))
    {
      return db.getConnectionPool();
    }
    if (columnName.equals(TRANSACTION_MODE))
    {
      // The stored mode is converted to its display label.
      return CustomerDataBase.getTransactionModeString(db.getTransactionMode());
    }
    if (columnName.equals(ACTIVE))
    {
      if (db.isActive())
      {
        // Active entries show GuiUtils.getVink(), inactive ones getMinus().
        return GuiUtils.getVink();
      }
      else
      {
        return GuiUtils.getMinus();
      }
    }
    // An unknown column name yields an empty string, while a null object yields null.
    return "";
  }
}

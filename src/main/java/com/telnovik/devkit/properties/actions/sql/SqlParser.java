/*
 * Parses the SQL text of a MsgAct action into SqlItem lists that describe the statement for the
 * action wizard. parse() resets the result vectors, splits actScript with a StringTokenizer and
 * reads one token ahead through getToken(), which sets the shared fields token, tokenType and
 * tokenIdentifier. select(), insert(), update() and delete() then descend through where(),
 * condition(), fieldWithFunction() and value(), each consuming tokens as it matches them. Table
 * and field names are checked against DataManager for the action's database, and BeeField
 * references against the wizard's message. Results are read afterwards through the getters, and
 * the next parse() call clears them.
 */
package com.telnovik.devkit.properties.actions.sql;

import com.telnovik.devkit.properties.actions.ActionWizard;
import com.telnovik.gui.MessageDialog;
import com.telnovik.message.data.MsgAct;
import com.telnovik.util.AsciiCharacter;

import java.util.StringTokenizer;
import java.util.Vector;

public class SqlParser {

  /**
   * Results of parse(): INVALID_STATEMENT for any rejected text, otherwise the kind of statement
   * that was accepted in full.
   */
  public static final int INVALID_STATEMENT = 0;
  public static final int VALID_SELECT = 1;
  public static final int VALID_INSERT = 2;
  public static final int VALID_UPDATE = 3;
  public static final int VALID_DELETE = 4;

  /**
   * Categories that getToken() stores in tokenType alongside the specific code in token; string,
   * number, BeeField, variable, NULL and TABLE.FIELD tokens all share TOKENTYPE_IDENTIFIER, so the
   * parsers test token when they need the exact kind.
   */
  public static final int TOKENTYPE_SPECIAL = 0;
  public static final int TOKENTYPE_IDENTIFIER = 1;
  public static final int TOKENTYPE_KEYWORD = 2;
  public static final int TOKENTYPE_OPERATOR = 3;
  public static final int TOKENTYPE_SEPARATOR = 4;
  public static final int TOKENTYPE_FUNCTION = 5;

  /**
   * Codes stored in token: TOKEN_IDENTIFIER for unmatched text, keywords 1 to 21, operators 30 to
   * 38, separators 50 to 53, aggregate functions 60 to 64, value kinds 100 to 600, and TOKEN_END
   * once the tokenizer is exhausted.
   */
  public static final int TOKEN_IDENTIFIER = 0;
  public static final int TOKEN_SELECT = 1;
  public static final int TOKEN_ALL = 2;
  public static final int TOKEN_DISTINCT = 3;
  public static final int TOKEN_FROM = 4;
  public static final int TOKEN_WHERE = 5;
  public static final int TOKEN_AND = 6;
  public static final int TOKEN_OR = 7;
  public static final int TOKEN_GROUP = 8;
  public static final int TOKEN_ORDER = 9;
  public static final int TOKEN_BY = 10;
  public static final int TOKEN_ASC = 11;
  public static final int TOKEN_DESC = 12;
  public static final int TOKEN_INSERT = 13;
  public static final int TOKEN_INTO = 14;
  public static final int TOKEN_VALUES = 15;
  public static final int TOKEN_DELETE = 16;
  public static final int TOKEN_UPDATE = 17;
  public static final int TOKEN_SET = 18;
  public static final int TOKEN_NOT = 19;
  public static final int TOKEN_HAVING = 20;
  public static final int TOKEN_IS = 21;


  public static final int TOKEN_EQUALS = 30;
  public static final int TOKEN_NOT_EQUALS = 31;
  public static final int TOKEN_GREATER = 32;
  public static final int TOKEN_LOWER = 33;
  public static final int TOKEN_GREATER_EQUALS = 34;
  public static final int TOKEN_LOWER_EQUALS = 35;
  public static final int TOKEN_IN = 36;
  public static final int TOKEN_LIKE = 37;
  public static final int TOKEN_BETWEEN = 38;

  public static final int TOKEN_COMMA = 50;
  public static final int TOKEN_DOT = 51;
  public static final int TOKEN_OPEN_BRACE = 52;
  public static final int TOKEN_CLOSE_BRACE = 53;

  public static final int TOKEN_SUM = 60;
  public static final int TOKEN_AVG = 61;
  public static final int TOKEN_MAX = 62;
  public static final int TOKEN_MIN = 63;
  public static final int TOKEN_COUNT = 64;

  public static final int TOKEN_STRING_LITERAL = 100;
  public static final int TOKEN_NUMBER_LITERAL = 200;
  public static final int TOKEN_BEEFIELD = 300;
  public static final int TOKEN_VAR = 400;
  public static final int TOKEN_DATABASE_ITEM = 500;
  public static final int TOKEN_NULL = 600;
  public static final int TOKEN_END = 9999;

  /**
   * Raw text of the last token read by getToken(), before it is classified.
   */
  private String s = "";

  /**
   * INSERT counters: columns named in the field list and values read so far; insert() compares
   * them to pair values with columns, which is why parse() zeroes them.
   */
  private int countFields = 0;
  private int countValues = 0;

  /**
   * Keyword spellings matched case-insensitively by getToken(); they are checked before operators,
   * so IS and NOT come back as keywords while IN, LIKE and BETWEEN come back as operators.
   */
  private static Object keywords[][] = {
  {"SELECT", new Integer(TOKEN_SELECT)},
  {"ALL", new Integer(TOKEN_ALL)},
  {"DISTINCT", new Integer(TOKEN_DISTINCT)},
  {"FROM", new Integer(TOKEN_FROM)},
  {"WHERE", new Integer(TOKEN_WHERE)},
  {"AND", new Integer(TOKEN_AND)},
  {"OR", new Integer(TOKEN_OR)},
  {"GROUP", new Integer(TOKEN_GROUP)},
  {"ORDER", new Integer(TOKEN_ORDER)},
  {"BY", new Integer(TOKEN_BY)},
  {"ASC", new Integer(TOKEN_ASC)},
  {"DESC", new Integer(TOKEN_DESC)},
  {"INSERT", new Integer(TOKEN_INSERT)},
  {"INTO", new Integer(TOKEN_INTO)},
  {"VALUES", new Integer(TOKEN_VALUES)},
  {"DELETE", new Integer(TOKEN_DELETE)},
  {"UPDATE", new Integer(TOKEN_UPDATE)},
  {"SET", new Integer(TOKEN_SET)},
  {"NOT", new Integer(TOKEN_NOT)},
  {"HAVING", new Integer(TOKEN_HAVING)},
  {"IS", new Integer(TOKEN_IS)},
  };

  /**
   * Operator spellings. The tokenizer does not split on =, < or >, so an operator is recognised
   * only when it stands apart, for example between spaces; A.X=5 arrives as one token starting
   * with a letter and becomes a database item.
   */
  private static Object operators[][] = {
  {"=", new Integer(TOKEN_EQUALS)},
  {"<>", new Integer(TOKEN_NOT_EQUALS)},
  {">", new Integer(TOKEN_GREATER)},
  {"<", new Integer(TOKEN_LOWER)},
  {">=", new Integer(TOKEN_GREATER_EQUALS)},
  {"<=", new Integer(TOKEN_LOWER_EQUALS)},
  {"IN", new Integer(TOKEN_IN)},
  {"LIKE", new Integer(TOKEN_LIKE)},
  {"BETWEEN", new Integer(TOKEN_BETWEEN)},
  };

  /**
   * Comma and parentheses are tokenizer delimiters and arrive alone; the dot is not, so
   * TABLE.FIELD stays one token and only a standalone dot maps to TOKEN_DOT.
   */
  private Object separators[][] = {
  {",", new Integer(TOKEN_COMMA)},
  {".", new Integer(TOKEN_DOT)},
  {"(", new Integer(TOKEN_OPEN_BRACE)},
  {")", new Integer(TOKEN_CLOSE_BRACE)},
  };

  /**
   * Aggregate function names accepted at the start of a select-list entry by fieldWithFunction().
   */
  private Object functions[][] = {
  {"SUM", new Integer(TOKEN_SUM)},
  {"AVG", new Integer(TOKEN_AVG)},
  {"MAX", new Integer(TOKEN_MAX)},
  {"MIN", new Integer(TOKEN_MIN)},
  {"COUNT", new Integer(TOKEN_COUNT)},
  };

  /**
   * Supplies the message whose fields resolve BeeField references in beeField().
   */
  private ActionWizard actionWizard;

  /**
   * Lexer state: tokenizer is created anew by each parse() call, and tokenIdentifier holds the
   * text of the last identifier, literal, BeeField or variable token.
   */
  private StringTokenizer tokenizer;
  private String tokenIdentifier;

  /**
   * One-token lookahead set by getToken(); the parse methods test it and call getToken() to
   * consume it, so after a successful match it holds the first token not yet used.
   */
  private int token;
  private int tokenType;

  /**
   * 1 when the select list began with DISTINCT, otherwise 0.
   */
  private int exclude = 0;

  /**
   * Result lists filled by the statement parsers, one SqlItem per field, value or condition;
   * parse() empties all of them at the start of each call.
   */
  private Vector fieldVector = new Vector();
  private Vector selectWhereVector = new Vector();
  private Vector orderVector = new Vector();
  private Vector groupVector = new Vector();
  private Vector selectHavingVector = new Vector();

  private Vector insertVector = new Vector();

  private Vector updateVector = new Vector();
  private Vector updateWhereVector = new Vector();

  /**
   * Table named after DELETE FROM; empty until a DELETE is parsed.
   */
  private String deleteTable = "";
  private Vector deleteWhereVector = new Vector();

  /**
   * Action being parsed; its dbName scopes every DataManager lookup.
   */
  private MsgAct action;

  /**
   * Selectors passed to where() to choose which result vector receives the conditions.
   */
  private int SELECT_WHERE_VECTOR = 0;
  private int SELECT_HAVING_VECTOR = 1;
  private int UPDATE_WHERE_VECTOR = 2;
  private int DELETE_WHERE_VECTOR = 3;

  public SqlParser(ActionWizard actionWizard) {
    this.actionWizard = actionWizard;
  }

  /**
   * Resolves a BeeField reference of the form NAME or NAME[n] into the first or second value slot
   * of sqlItem. The text before '[' names the message field and the digits between the brackets
   * give the column number, 1 when there is no bracket or the digits do not parse; NAME[3] gives
   * field NAME with column 3. An unknown name shows a dialog, puts ????? in the matching literal
   * slot and sets the column to 0. firstBeeField picks slot 1 over slot 2, which BETWEEN uses for
   * its upper bound.
   */
  private void beeField(String beeFieldName, SqlItem sqlItem,
                        boolean firstBeeField) {
    String fieldName1 = "";
    String fieldName2 = "";
    int i = 0;
    while (i < beeFieldName.length() && beeFieldName.charAt(i) != '[') {
      fieldName1 = fieldName1 + beeFieldName.charAt(i);
      i++;
    }
    int columnNumber = 1;
    // A '[' was found; i steps past it and the characters up to the closing ']' are collected as
    // the column text.
    if (i != beeFieldName.length()) {
      i++;
      while (beeFieldName.charAt(i) != ']') {
        fieldName2 = fieldName2 + beeFieldName.charAt(i);
        i++;
      }
      try {
        columnNumber = Integer.parseInt(fieldName2);
      }
      catch (NumberFormatException ex) {
        System.out.println(ex.getMessage() + "'" + fieldName2 + "'");
        columnNumber = 1;
      }
    }
    if (firstBeeField) {
      sqlItem.beeField_1 = actionWizard.getMessage().getFieldWithName(fieldName1);
      if (sqlItem.beeField_1 == null) {
        MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION,
                                 "BeeField " + fieldName1 +
                                 " is not available.\nIt is replaced by ?????\nYou have to change it to a CORRECT value!");
        sqlItem.literal_1 = "?????";
        columnNumber = 0;
      }
      sqlItem.columnNumber_1 = columnNumber;
    }
    else {
      sqlItem.beeField_2 = actionWizard.getMessage().getFieldWithName(fieldName1);
      if (sqlItem.beeField_2 == null) {
        MessageDialog.showDialog(ActionWizard.wizard, MessageDialog.INFORMATION_MESSAGE, MessageDialog.OK_OPTION,
                                 "BeeField " + fieldName1 +
                                 " is not available.\nIt is replaced by ?????\nYou have to change it to a CORRECT value!");
        sqlItem.literal_2 = "?????";
        columnNumber = 0;
      }
      sqlItem.columnNumber_2 = columnNumber;
    }
  }

  /**
   * Parses one TABLE.FIELD operator value clause into condition, with the column in
   * condition.field and the operator code from getOperatorValue(). It accepts =, <>, >, <, >=, <=
   * with one value, [NOT] IN with a parenthesised comma list, [NOT] LIKE with one pattern, [NOT]
   * BETWEEN v1 AND v2, and IS NOT with a value. It returns false as soon as a token does not fit.
   */
  private boolean condition(SqlItem condition) {
    System.out.println("=====> CONDITION 1");

    if (token == TOKEN_DATABASE_ITEM && isField(condition)) {
      System.out.println("=====> CONDITION 2");

      getToken();
      // IS and NOT are keywords rather than operators, so they are admitted here explicitly before
      // the operator itself is read.
      if (tokenType == TOKENTYPE_OPERATOR || (token == TOKEN_IS) ||
          (token == TOKEN_NOT)) {
        boolean thisWasNot = false;
        boolean thisWasIs = false;
        if (token == TOKEN_IS) {
          System.out.println("=====> FOUND IS");
          thisWasIs = true;
          getToken();
        }
        if (token == TOKEN_NOT) {
          System.out.println("=====> FOUND NOT");
          thisWasNot = true;
          getToken();
        }
        // IS NOT sets OP_NOT_EQUALS, the same code as <>; with NULL as the value, value() leaves
        // every first value slot null.
        if (thisWasIs == true && thisWasNot == true) {
          System.out.println("=====> FOUND IS AND NOT");
          condition.operator = SqlItem.OP_NOT_EQUALS;
          if (!value(condition))
            return false;
        }
        else {
          // The plain comparisons are mapped without negation, so a preceding NOT does not change
          // the code they receive.
          if ( (token == TOKEN_EQUALS) || (token == TOKEN_NOT_EQUALS) ||
              (token == TOKEN_GREATER) || (token == TOKEN_LOWER) ||
              (token == TOKEN_GREATER_EQUALS) || (token == TOKEN_LOWER_EQUALS)) {
            condition.operator = getOperatorValue(token, false);
            getToken();
            if (!value(condition))
              return false;
          }
          else if (token == TOKEN_IN) {
            // For NOT IN, getOperatorValue takes the row after OP_IN and gives OP_NOT_IN; each
            // listed value becomes a sub-item in condition.in through value().
            condition.operator = getOperatorValue(token, thisWasNot);
            getToken();
            if (token != TOKEN_OPEN_BRACE)
              return false;
            getToken();
            if (!value(condition))
              return false;
            while (token == TOKEN_COMMA) {
              getToken();
              if (!value(condition))
                return false;
            }
            if (token != TOKEN_CLOSE_BRACE)
              return false;
            // IN consumes its own closing parenthesis and returns here, leaving the token after it
            // as the lookahead for where().
            getToken();
            return true;
          }
          else if (token == TOKEN_LIKE) {
            condition.operator = getOperatorValue(token, thisWasNot);
            getToken();
            if (!value(condition))
              return false;
          }
          else if (token == TOKEN_BETWEEN) {
            condition.operator = getOperatorValue(token, thisWasNot);
            getToken();
            if (!value(condition))
              return false;
            // The AND inside BETWEEN is consumed here, so where() does not read it as a connector
            // that starts a new condition.
            if (token != TOKEN_AND) {
              return false;
            }
            getToken();
            if (!value(condition))
              return false;
          }
        }
      }
      else {
        return false;
      }
    }
    else
      return false;
    return true;
  }

  /**
   * Parses DELETE FROM table [WHERE ...], recording the table name in deleteTable and any
   * conditions in deleteWhereVector. The table must pass isTable(); without WHERE the statement
   * ends after the table name.
   */
  private boolean delete() {
    String actualTable = "";

    getToken();
    if (token != TOKEN_FROM)
      return false;
    getToken();
    if (token != TOKEN_DATABASE_ITEM)
      return false;

    if (isTable()) {
      deleteTable = tokenIdentifier;
      getToken();
      if (token == TOKEN_WHERE) {
        if (!where(DELETE_WHERE_VECTOR))
          return false;
      }
    }
    else
      return false;

    return true;
  }

  /**
   * Parses one select-list entry, either TABLE.FIELD or FUNC(TABLE.FIELD) with FUNC one of SUM,
   * AVG, MAX, MIN or COUNT. The function code goes to item.function and the column to item.field;
   * on success the lookahead is the token after the entry, such as a comma or FROM.
   */
  private boolean fieldWithFunction(SqlItem item) {
    if ( (tokenType != TOKENTYPE_FUNCTION) &&
        (token != TOKEN_DATABASE_ITEM)) {
      return false;
    }
    if (tokenType == TOKENTYPE_FUNCTION) {
      item.function = getFunction(token);
      getToken();
      if (token != TOKEN_OPEN_BRACE)
        return false;
      getToken();
      if (token != TOKEN_DATABASE_ITEM)
        return false;
      else {
        if (!isField(item))
          return false;
        getToken();
        if (token != TOKEN_CLOSE_BRACE)
          return false;
        getToken();
      }
    }
    else {
      if (token != TOKEN_DATABASE_ITEM)
        return false;
      else {
        if (!isField(item))
          return false;
        getToken();
      }
    }
    return true;
  }

  /**
   * AND gives ConditionEditor.AND and OR gives ConditionEditor.OR; any other token gives 0, the
   * value of AND.
   */
  private int getAndOrValue(int token) {
    int value = 0;
    int andor[][] = {
        {
        TOKEN_AND, ConditionEditor.AND}
        , {
        TOKEN_OR, ConditionEditor.OR}
    };
    for (int i = 0; i < andor.length; i++) {
      if (token == andor[i][0])
        value = andor[i][1];
    }
    return value;
  }

  /**
   * The getters return the parser's own result objects, so the next parse() empties and refills
   * what an earlier caller holds.
   */
  public String getDeleteTable() {
    return deleteTable;
  }

  public Vector getDeleteWhereVector() {
    return deleteWhereVector;
  }

/**
 * 1 if the last parsed SELECT used DISTINCT, otherwise 0.
 */
public int getExclude() {
    return exclude;
  }

  /**
   * Maps a function token to its code: SUM, COUNT, AVERAGE, MAXIMUM or MINIMUM; any other token
   * gives NO_FUNCTION.
   */
  private int getFunction(int token) {
    int value = SqlItem.NO_FUNCTION;
    int funct[][] = {
        {
        TOKEN_SUM, SqlItem.SUM}
        , {
        TOKEN_AVG, SqlItem.AVERAGE}
        , {
        TOKEN_MAX, SqlItem.MAXIMUM}
        , {
        TOKEN_MIN, SqlItem.MINIMUM}
        , {
        TOKEN_COUNT, SqlItem.COUNT}
    };
    for (int i = 0; i < funct.length; i++) {
      if (token == funct[i][0])
        value = funct[i][1];
    }
    return value;
  }

  public Vector getGroupVector() {
    return groupVector;
  }

/**
 * Conditions from the HAVING clause, which select() reads only after GROUP BY.
 */
public Vector getHavingVector() {
    return selectHavingVector;
  }

/**
 * INSERT columns in listed order, each carrying the value at the same position in VALUES.
 */
public Vector getInsertVector() {
    return insertVector;
  }

  /**
   * Maps an operator token to its SqlItem code. With negation set, the code comes from the row
   * after the match, so TOKEN_LIKE with negation gives OP_NOT_LIKE. The -1 rows match no token
   * getToken() produces, and an unmatched token leaves the result 0.
   */
  private int getOperatorValue(int token, boolean negation) {
    int value = 0;
    // a row with -1 holds the negated value of the row above it
    int oper[][] = {
        {
        TOKEN_EQUALS, SqlItem.OP_EQUALS}

        , {
        TOKEN_NOT_EQUALS, SqlItem.OP_NOT_EQUALS}
        , {
        TOKEN_GREATER, SqlItem.OP_GREATER}
        , {
        TOKEN_LOWER, SqlItem.OP_LOWER}
        , {
        TOKEN_GREATER_EQUALS, SqlItem.OP_GREATER_EQUALS}
        , {
        TOKEN_LOWER_EQUALS, SqlItem.OP_LOWER_EQUALS}

        , {
        TOKEN_IN, SqlItem.OP_IN}
        , {
        -1, SqlItem.OP_NOT_IN}

        , {
        TOKEN_LIKE, SqlItem.OP_LIKE}
        , {
        -1, SqlItem.OP_NOT_LIKE}
        , {
        TOKEN_BETWEEN, SqlItem.OP_BETWEEN}
        , {
        -1, SqlItem.OP_NOT_BETWEEN}

    };
    for (int i = 0; i < oper.length; i++) {
      if (token == oper[i][0])
        if (negation)
          value = oper[i + 1][1];
        else
          value = oper[i][1];
    }
    return value;
  }

  /**
   * Maps ASC to 0 and DESC to 1; any other token also gives 0, the same as ASC.
   */
  private int getOrderValue(int token) {
    int value = 0;
    int order[][] = {
        {
        TOKEN_ASC, 0}
        , {
        TOKEN_DESC, 1}

    };
    for (int i = 0; i < order.length; i++) {
      if (token == order[i][0])
        value = order[i][1];
    }
    return value;
  }

  public Vector getOrderVector() {
    return orderVector;
  }

  /**
   * Select-list entries in order, each with its column and optional function code.
   */
  public Vector getSelectVector() {
    return fieldVector;
  }

  public Vector getSelectWhereVector() {
    return selectWhereVector;
  }

  /**
   * Reads the next token into token, tokenType and, for names and literals, tokenIdentifier.
   * Single-space tokens are skipped, then the text is matched against separators, keywords,
   * operators and functions in that order, ignoring case. After that, CARET opens a string
   * literal, a colon introduces a BeeField or variable, exact NULL gives TOKEN_NULL, a leading
   * digit or minus gives a number, a leading letter gives a database item, and anything else gives
   * TOKEN_IDENTIFIER. Running out of input at any of these steps yields TOKEN_END.
   */
  private void getToken() {
    if (tokenizer.hasMoreTokens()) {
      s = tokenizer.nextToken();
      while (s.equals(" ")) {
        if (!tokenizer.hasMoreTokens()) {
          tokenType = TOKENTYPE_SPECIAL;
          token = TOKEN_END;
          return;
        }
        s = tokenizer.nextToken();
      }

      for (int i = 0; i < separators.length; i++)
        if (s.equalsIgnoreCase( (String) separators[i][0])) {
          tokenType = TOKENTYPE_SEPARATOR;
          token = ( (Integer) separators[i][1]).intValue();
          return;
        }

      for (int i = 0; i < keywords.length; i++)
        if (s.equalsIgnoreCase(keywords[i][0].toString())) {
          tokenType = TOKENTYPE_KEYWORD;
          token = Integer.parseInt(keywords[i][1].toString());
          return;
        }

      for (int i = 0; i < operators.length; i++)
        if (s.equalsIgnoreCase(operators[i][0].toString())) {
          tokenType = TOKENTYPE_OPERATOR;
          token = Integer.parseInt(operators[i][1].toString());
          return;
        }

      for (int i = 0; i < functions.length; i++)
        if (s.equalsIgnoreCase(functions[i][0].toString())) {
          tokenType = TOKENTYPE_FUNCTION;
          token = Integer.parseInt(functions[i][1].toString());
          return;
        }

      // String literal: every token up to the next one starting with CARET is concatenated, spaces
      // and delimiters included, so a quoted a b gives tokenIdentifier "a b". Input ending before
      // the closing CARET gives TOKEN_END.
      if (s.charAt(0) == ActionWizard.CARET) {
        tokenIdentifier = "";
        if (!tokenizer.hasMoreTokens()) {
          tokenType = TOKENTYPE_SPECIAL;
          token = TOKEN_END;
          return;
        }
        s = tokenizer.nextToken();
        while (s.charAt(0) != ActionWizard.CARET) {
          tokenIdentifier += s;
          if (!tokenizer.hasMoreTokens()) {
            tokenType = TOKENTYPE_SPECIAL;
            token = TOKEN_END;
            return;
          }
          s = tokenizer.nextToken();
        }
        tokenType = TOKENTYPE_IDENTIFIER;
        token = TOKEN_STRING_LITERAL;
        return;
      }

      else if (s.charAt(0) == ':') {
        tokenIdentifier = "";
        if (!tokenizer.hasMoreTokens()) {
          tokenType = TOKENTYPE_SPECIAL;
          token = TOKEN_END;
          return;
        }
        String string = tokenizer.nextToken();
        if (string.indexOf("$") == -1) {
          tokenIdentifier += string;
          tokenType = TOKENTYPE_IDENTIFIER;
          token = TOKEN_BEEFIELD;
          return;
        }
        else {
          tokenIdentifier += string;
          tokenType = TOKENTYPE_IDENTIFIER;
          token = TOKEN_VAR;
          return;
        }
      }
      else if (s.equals("NULL")) {
        tokenType = TOKENTYPE_IDENTIFIER;
        token = TOKEN_NULL;
        return;
      }

      else if (AsciiCharacter.isDigit(s.charAt(0)) || (s.charAt(0) == '-')) {
        tokenIdentifier = s;
        tokenType = TOKENTYPE_IDENTIFIER;
        token = TOKEN_NUMBER_LITERAL;
        return;
      }
      else if (AsciiCharacter.isLetter(s.charAt(0))) {
        tokenIdentifier = s;
        tokenType = TOKENTYPE_IDENTIFIER;
        token = TOKEN_DATABASE_ITEM;
        return;
      }
      else {
        tokenType = TOKENTYPE_IDENTIFIER;
        token = TOKEN_IDENTIFIER;
        tokenIdentifier = s;
        return;
      }
    }
    // No tokens remain.
    tokenType = TOKENTYPE_SPECIAL;
    token = TOKEN_END;
    return;
  }

  public Vector getUpdateVector() {
    return updateVector;
  }

  public Vector getUpdateWhereVector() {
    return updateWhereVector;
  }

  /**
   * Parses INSERT INTO table (f1, f2, ...) VALUES (v1, v2, ...). Column names carry no table
   * prefix and are looked up in the named table; one SqlItem per column goes into insertVector,
   * and each value is then written into the item at the same position. With two columns, a third
   * value fails the comma check with countValues at 2, and a single value fails the final equality
   * test.
   */
  private boolean insert() {
    String actualTable = "";
    SqlItem insertItem = new SqlItem();

    getToken();
    if (token != TOKEN_INTO)
      return false;
    getToken();
    if (token != TOKEN_DATABASE_ITEM)
      return false;

    if (isTable()) {
      actualTable = tokenIdentifier;
      getToken();
      if (token != TOKEN_OPEN_BRACE)
        return false;
      getToken();
      if (token != TOKEN_DATABASE_ITEM)
        return false;
      else {
        if (!isField(actualTable, insertItem))
          return false;
        insertVector.addElement(insertItem);
        countFields++;
        getToken();
        while (token == TOKEN_COMMA) {
          insertItem = new SqlItem();
          getToken();
          if (token != TOKEN_DATABASE_ITEM)
            return false;
          if (!isField(actualTable, insertItem))
            return false;

          insertVector.addElement(insertItem);
          countFields++;
          getToken();
        }
        if (token != TOKEN_CLOSE_BRACE)
          return false;
      }
    }
    else
      return false;

    getToken();
    if (token != TOKEN_VALUES)
      return false;
    getToken();
    if (token != TOKEN_OPEN_BRACE)
      return false;

    // Values are paired with columns by position, starting with the first column's item.
    insertItem = (SqlItem) insertVector.elementAt(0);
    getToken();
    if (!value(insertItem))
      return false;
    countValues++;
    while (token == TOKEN_COMMA) {
      // more values than fields
      if (countValues >= countFields)
        return false;
      insertItem = (SqlItem) insertVector.elementAt(countValues);
      getToken();
      if (!value(insertItem))
        return false;
      countValues++;
    }
    if (countFields == countValues) {
      if (token != TOKEN_CLOSE_BRACE)
        return false;
      getToken();
      return true;
    }
    else
      return false;
  }

  /**
   * Resolves a TABLE.FIELD token against DataManager for the action's database and stores the
   * column in item.field. The table must exist and its fields are imported before the field
   * lookup; a missing table or field returns false.
   */
  private boolean isField(SqlItem item) {
    String actualTable = "";
    String actualField = "";

    // tokenIdentifier must be "TABLE.FIELD"; without a dot the lookup fails, and anything after a
    // second dot is ignored.
    StringTokenizer st = new StringTokenizer(tokenIdentifier, ".");
    actualTable = st.nextToken();
    if (!st.hasMoreTokens())
      return false;
    actualField = st.nextToken();

    if (DataManager.checkTable(action.dbName, actualTable)) {
      DataManager.importFields(action.dbName, actualTable);
      if (DataManager.getField(action.dbName, actualTable, actualField) != null)
        item.field = DataManager.getField(action.dbName, actualTable,
                                          actualField);
      else
        return false;
    }
    else
      return false;

    return true;
  }

  /**
   * Same lookup as isField(SqlItem), but the column goes to dbField_1, the value slot value()
   * fills when a condition compares against another column.
   */
  private boolean isField(SqlItem item, int value) {
    String actualTable = "";
    String actualField = "";

    StringTokenizer st = new StringTokenizer(tokenIdentifier, ".");
    actualTable = st.nextToken();
    if (!st.hasMoreTokens())
      return false;
    actualField = st.nextToken();

    if (DataManager.checkTable(action.dbName, actualTable)) {
      DataManager.importFields(action.dbName, actualTable);
      if (DataManager.getField(action.dbName, actualTable, actualField) != null)
        item.dbField_1 = DataManager.getField(action.dbName, actualTable,
                                              actualField);
      else
        return false;
    }
    else
      return false;

    return true;
  }

  /**
   * Looks up a bare column name in a table already checked by isTable(), since INSERT and UPDATE
   * list columns without a table prefix; stores it in item.field.
   */
  private boolean isField(String table, SqlItem item) {
    if (DataManager.getField(action.dbName, table, tokenIdentifier) != null)
      item.field = DataManager.getField(action.dbName, table, tokenIdentifier);
    else
      return false;
    return true;
  }

  /**
   * Checks that tokenIdentifier names a table in the action's database and imports its fields, as
   * isField does before its field lookups.
   */
  private boolean isTable() {
    if (DataManager.checkTable(action.dbName, tokenIdentifier)) {
      DataManager.importFields(action.dbName, tokenIdentifier);
    }
    else
      return false;
    return true;
  }

  /**
   * Parses action.actScript and returns one of the statement codes. All result state is reset
   * first, discarding an earlier call's results. A statement is valid only if its sub-parser
   * succeeds and the lookahead is then TOKEN_END, so trailing text makes it INVALID_STATEMENT. The
   * delimiters include space and are returned as tokens, which getToken() skips outside string
   * literals.
   */
  public int parse(MsgAct action) {
    this.action = action;
    countFields = 0;
    countValues = 0;
    exclude = 0;
    fieldVector.removeAllElements();
    selectWhereVector.removeAllElements();
    orderVector.removeAllElements();
    groupVector.removeAllElements();
    selectHavingVector.removeAllElements();
    insertVector.removeAllElements();
    updateVector.removeAllElements();
    updateWhereVector.removeAllElements();
    deleteTable = "";
    deleteWhereVector.removeAllElements();

    tokenizer = new StringTokenizer(action.actScript, ",();:^ ", true);
    getToken();

    if (tokenType == TOKENTYPE_KEYWORD) {
      if (token == TOKEN_SELECT) {
        if (select()) {
          if (token == TOKEN_END) {
            return VALID_SELECT;
          }
        }
        return INVALID_STATEMENT;
      }
      else if (token == TOKEN_INSERT) {
        if (insert()) {
          if (token == TOKEN_END) {
            return VALID_INSERT;
          }
        }
        return INVALID_STATEMENT;
      }
      else if (token == TOKEN_UPDATE) {
        if (update()) {
          if (token == TOKEN_END) {
            return VALID_UPDATE;
          }
        }
        return INVALID_STATEMENT;
      }
      else if (token == TOKEN_DELETE) {
        if (delete()) {
          if (token == TOKEN_END) {
            return VALID_DELETE;
          }
        }
        return INVALID_STATEMENT;
      }
      else
        return INVALID_STATEMENT;
    }
    else {
      return INVALID_STATEMENT;
    }

  }

  /**
   * Parses SELECT [DISTINCT] list FROM tables [WHERE ...] [GROUP BY fields [HAVING ...]] [ORDER BY
   * field [ASC|DESC], ...], with the clauses accepted in that order. Tables in FROM are validated
   * by isTable() but not recorded; list entries, group fields and order fields go to their own
   * vectors.
   */
  private boolean select() {

    SqlItem selectItem = new SqlItem();

//  PART => SELECT !

    getToken();
    // tokenType IDENTIFIER also admits literals here, which fieldWithFunction() rejects unless the
    // token is a database item.
    if ( (token == TOKEN_DISTINCT) || (tokenType == TOKENTYPE_IDENTIFIER) ||
        (tokenType == TOKENTYPE_FUNCTION)) {

      if (token == TOKEN_DISTINCT) {
        exclude = 1;
        getToken();
      }

      if (!fieldWithFunction(selectItem))
        return false;
      fieldVector.addElement(selectItem);
      while (token == TOKEN_COMMA) {
        selectItem = new SqlItem();
        getToken();
        if (!fieldWithFunction(selectItem))
          return false;
        fieldVector.addElement(selectItem);
      }
    }
    else
      return false;

//  PART => FROM !

    if (token != TOKEN_FROM)
      return false;
    getToken();
    if (token != TOKEN_DATABASE_ITEM)
      return false;

    if (isTable()) {
      getToken();
      // Further FROM tables are comma-separated, and each must exist.
      while (token == TOKEN_COMMA) {
        getToken();
        if (token != TOKEN_DATABASE_ITEM) {
          return false;
        }
        if (isTable())
          getToken();
        else
          return false;
      }

//  PART => WHERE !

      if (token == TOKEN_WHERE)
        if (!where(SELECT_WHERE_VECTOR))
          return false;
    }
    else
      return false;

//  PART => GROUP BY !

    if (token == TOKEN_GROUP) {
      selectItem = new SqlItem();
      getToken();
      if (token != TOKEN_BY)
        return false;
      getToken();
      if (token != TOKEN_DATABASE_ITEM)
        return false;
      if (isField(selectItem)) {
        groupVector.addElement(selectItem);
        getToken();
        while (token == TOKEN_COMMA) {
          selectItem = new SqlItem();
          getToken();
          if (token != TOKEN_DATABASE_ITEM)
            return false;
          if (!isField(selectItem))
            return false;
          getToken();
          groupVector.addElement(selectItem);
        }
        // HAVING is recognised only after the GROUP BY fields; its conditions go to
        // selectHavingVector through the same where() path as WHERE, so each starts with
        // TABLE.FIELD rather than an aggregate.
        if (token == TOKEN_HAVING)
          if (!where(SELECT_HAVING_VECTOR))
            return false;
      }
      else
        return false;
    }

//  PART => ORDER BY !

    if (token == TOKEN_ORDER) {
      selectItem = new SqlItem();
      getToken();
      if (token != TOKEN_BY)
        return false;
      getToken();
      if (token != TOKEN_DATABASE_ITEM)
        return false;
      else {
        if (isField(selectItem)) {
          getToken();
          // The direction is optional; without ASC or DESC the item's order keeps whatever SqlItem
          // starts with.
          if (token == TOKEN_ASC || token == TOKEN_DESC) {
            selectItem.order = getOrderValue(token);
            getToken();
          }
          orderVector.addElement(selectItem);
          while (token == TOKEN_COMMA) {
            selectItem = new SqlItem();
            getToken();
            if (token != TOKEN_DATABASE_ITEM)
              return false;
            if (!isField(selectItem))
              return false;
            getToken();
            if (token == TOKEN_ASC || token == TOKEN_DESC) {
              selectItem.order = getOrderValue(token);
              getToken();
            }
            orderVector.addElement(selectItem);
          }
        }
        else
          return false;
      }
    }
    return true;
  }

  /**
   * Parses UPDATE table SET f1 = v1, f2 = v2, ... [WHERE ...]. Column names are bare and looked up
   * in the named table; each assignment becomes one SqlItem in updateVector with the column in
   * field and the value set by value().
   */
  private boolean update() {
    String actualTable = "";
    SqlItem updateItem = new SqlItem();

    getToken();
    if (token != TOKEN_DATABASE_ITEM)
      return false;

    if (isTable()) {
      actualTable = tokenIdentifier;
      getToken();
      if (token != TOKEN_SET)
        return false;
      getToken();
      if (token != TOKEN_DATABASE_ITEM)
        return false;
      else {
        if (!isField(actualTable, updateItem))
          return false;
        getToken();
        if (token != TOKEN_EQUALS)
          return false;
        getToken();
        if (!value(updateItem))
          return false;
        updateVector.addElement(updateItem);
        while (token == TOKEN_COMMA) {
          updateItem = new SqlItem();
          getToken();
          if (token != TOKEN_DATABASE_ITEM)
            return false;
          if (!isField(actualTable, updateItem))
            return false;
          getToken();
          if (token != TOKEN_EQUALS)
            return false;
          getToken();
          if (!value(updateItem))
            return false;
          updateVector.addElement(updateItem);
        }
      }

//  PART => WHERE !

      if (token == TOKEN_WHERE)
        if (!where(UPDATE_WHERE_VECTOR))
          return false;
    }
    else
      return false;

    return true;
  }

  /**
   * Reads one value token into the value slots of item, handled according to the operator already
   * set on item. Strings, numbers, BeeFields, variables, NULL and TABLE.FIELD are accepted; any
   * other token returns false without being consumed, and an accepted one is consumed.
   */
  private boolean value(SqlItem item) {
    if ( (token == TOKEN_NUMBER_LITERAL) || (token == TOKEN_BEEFIELD) ||
        (token == TOKEN_STRING_LITERAL) || (token == TOKEN_VAR) ||
        (token == TOKEN_NULL) || (token == TOKEN_DATABASE_ITEM)) {
    }
    else
      return false;

    // operators: OP_LIKE/OP_NOT_LIKE, OP_IN/OP_NOT_IN, OP_BETWEEN/OP_NOT_BETWEEN
    if (token == TOKEN_STRING_LITERAL) {
      // OP_LIKE and OP_NOT_LIKE are placeholders; the % marks on the pattern choose the final
      // code and are stripped. '%abc%' gives OP_CONTAINS (OP_NOT_CONTAINS when negated), '%abc'
      // gives OP_ENDS (OP_NOT_ENDS), 'abc%' gives OP_BEGINS (OP_NOT_BEGINS), each storing "abc". A
      // pattern with no % at either end keeps OP_LIKE or OP_NOT_LIKE and stores nothing.
      if ( (item.operator == SqlItem.OP_LIKE) ||
          (item.operator == SqlItem.OP_NOT_LIKE)) {
        // The length check keeps a lone % from matching both ends; it falls to the next branch and
        // gives OP_ENDS with an empty literal.
        if (tokenIdentifier.length() > 1 && tokenIdentifier.startsWith("%") &&
            tokenIdentifier.endsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_CONTAINS;
          else
            item.operator = SqlItem.OP_NOT_CONTAINS;
          item.literal_1 = tokenIdentifier.substring(1,
              tokenIdentifier.length() - 1);
        }
        else if (tokenIdentifier.startsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_ENDS;
          else
            item.operator = SqlItem.OP_NOT_ENDS;
          item.literal_1 = tokenIdentifier.substring(1,
              tokenIdentifier.length());
        }
        else if (tokenIdentifier.endsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_BEGINS;
          else
            item.operator = SqlItem.OP_NOT_BEGINS;
          item.literal_1 = tokenIdentifier.substring(0,
              tokenIdentifier.length() - 1);
        }
      }
      else if ( (item.operator == SqlItem.OP_IN) ||
               (item.operator == SqlItem.OP_NOT_IN)) {
        // Each IN element becomes its own sub-item carrying the condition's column, so a list of
        // two values adds two entries to item.in.
        SqlItem subItem = new SqlItem();
        subItem.field = item.field;
        subItem.literal_1 = tokenIdentifier;
        item.in.addElement(subItem);
      }
      else if ( (item.operator == SqlItem.OP_BETWEEN ||
                 item.operator == SqlItem.OP_NOT_BETWEEN)) {
        // BETWEEN fills the first slots, then the second: once literal_1, beeField_1 or var_1 is set
        // the next literal goes to literal_2. BETWEEN 1 AND 9 gives literal_1 "1" and literal_2 "9".
        if (item.literal_1 != null || item.beeField_1 != null ||
            item.var_1 != null) {
          item.literal_2 = tokenIdentifier;
        }
        else
          item.literal_1 = tokenIdentifier;

      }
      else
        item.literal_1 = tokenIdentifier;
      getToken();
    }

    else if (token == TOKEN_BEEFIELD) {
      // BeeFields follow the same % rules as strings, with the stripped name passed to beeField();
      // :%NAME% gives OP_CONTAINS with field NAME in slot 1.
      if (item.operator == SqlItem.OP_LIKE || item.operator == SqlItem.OP_NOT_LIKE) {
        if (tokenIdentifier.startsWith("%") && tokenIdentifier.endsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_CONTAINS;
          else
            item.operator = SqlItem.OP_NOT_CONTAINS;
          beeField(tokenIdentifier.substring(1, tokenIdentifier.length() - 1),
                   item, true);
        }
        else if (tokenIdentifier.startsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_ENDS;
          else
            item.operator = SqlItem.OP_NOT_ENDS;
          beeField(tokenIdentifier.substring(1, tokenIdentifier.length()),
                   item, true);
        }
        else if (tokenIdentifier.endsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_BEGINS;
          else
            item.operator = SqlItem.OP_NOT_BEGINS;
          beeField(tokenIdentifier.substring(0, tokenIdentifier.length() - 1),
                   item, true);
        }
      }
      else if (item.operator == SqlItem.OP_IN ||
               item.operator == SqlItem.OP_NOT_IN) {
        SqlItem subItem = new SqlItem();
        subItem.field = item.field;
        beeField(tokenIdentifier, subItem, true);
        item.in.addElement(subItem);
      }
      else if ( (item.operator == SqlItem.OP_BETWEEN ||
                 item.operator == SqlItem.OP_NOT_BETWEEN)) {
        // The upper BETWEEN bound goes to the second BeeField slot once any first slot is filled.
        if (item.beeField_1 != null || item.literal_1 != null ||
            item.var_1 != null) {
          beeField(tokenIdentifier, item, false);
        }
        else
          beeField(tokenIdentifier, item, true);

      }
      else
        beeField(tokenIdentifier, item, true);
      getToken();
    }

    else if (token == TOKEN_VAR) {
      // Variables follow the same % rules, storing the stripped text, $ included, in var_1.
      if (item.operator == SqlItem.OP_LIKE || item.operator == SqlItem.OP_NOT_LIKE) {
        if (tokenIdentifier.startsWith("%") && tokenIdentifier.endsWith("%")) {

          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_CONTAINS;
          else
            item.operator = SqlItem.OP_NOT_CONTAINS;
          item.var_1 = tokenIdentifier.substring(1,
              tokenIdentifier.length() - 1);
        }
        else if (tokenIdentifier.startsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_ENDS;
          else
            item.operator = SqlItem.OP_NOT_ENDS;
          item.var_1 = tokenIdentifier.substring(1,
              tokenIdentifier.length());
        }
        else if (tokenIdentifier.endsWith("%")) {
          if (item.operator == SqlItem.OP_LIKE)
            item.operator = SqlItem.OP_BEGINS;
          else
            item.operator = SqlItem.OP_NOT_BEGINS;
          item.var_1 = tokenIdentifier.substring(0,
              tokenIdentifier.length() - 1);
        }
      }
      else if (item.operator == SqlItem.OP_IN ||
               item.operator == SqlItem.OP_NOT_IN) {
        SqlItem subItem = new SqlItem();
        subItem.field = item.field;
        subItem.var_1 = tokenIdentifier;
        item.in.addElement(subItem);
      }
      else if ( (item.operator == SqlItem.OP_BETWEEN ||
                 item.operator == SqlItem.OP_NOT_BETWEEN)) {
        if (item.beeField_1 != null || item.literal_1 != null ||
            item.var_1 != null) {
          item.var_2 = tokenIdentifier;
        }
        else
          item.var_1 = tokenIdentifier;

      }
      else
        item.var_1 = tokenIdentifier;
      getToken();
    }

    else if (token == TOKEN_NULL) {
      // NULL ignores the operator: inside IN or BETWEEN it clears slot 1 rather than adding a
      // sub-item or filling slot 2.
      item.literal_1 = null;
      item.var_1 = null;
      item.beeField_1 = null;
      item.columnNumber_1 = 0;
      item.dbField_1 = null;
      getToken();
    }

    else if (token == TOKEN_NUMBER_LITERAL) {
      // Numbers get no % handling; under LIKE a number is stored in literal_1 and the operator
      // stays OP_LIKE or OP_NOT_LIKE.
      if (item.operator == SqlItem.OP_IN ||
          item.operator == SqlItem.OP_NOT_IN) {
        SqlItem subItem = new SqlItem();
        subItem.field = item.field;
        subItem.literal_1 = tokenIdentifier;
        item.in.addElement(subItem);
      }
      else if ( (item.operator == SqlItem.OP_BETWEEN ||
                 item.operator == SqlItem.OP_NOT_BETWEEN)) {
        if (item.literal_1 != null || item.beeField_1 != null ||
            item.var_1 != null) {
          item.literal_2 = tokenIdentifier;
        }
        else
          item.literal_1 = tokenIdentifier;

      }
      else
        item.literal_1 = tokenIdentifier;
      getToken();
    }

    else if (token == TOKEN_DATABASE_ITEM) {
      // A column on the right-hand side, such as A.X = B.Y, is stored in dbField_1.
      if (!isField(item, 1))
        return false;
      getToken();
    }

    return true;
  }

  /**
   * Parses the conditions after WHERE or HAVING, joined by AND or OR, into the vector chosen by
   * VECTOR; the lookahead on entry is that keyword, which is consumed first. The first condition
   * keeps SqlItem's starting andor value; each later one records the connector before it, so A.X =
   * 1 OR A.Y = 2 adds two items, the second marked ConditionEditor.OR. The conditions form a flat
   * list, as condition() does not accept parentheses.
   */
  private boolean where(int VECTOR) {
    SqlItem whereItem = new SqlItem();

    getToken();

    if (!condition(whereItem))
      return false;
    if (VECTOR == SELECT_WHERE_VECTOR) {
      selectWhereVector.addElement(whereItem);
    }
    else if (VECTOR == SELECT_HAVING_VECTOR) {
      selectHavingVector.addElement(whereItem);
    }
    else if (VECTOR == UPDATE_WHERE_VECTOR) {
      updateWhereVector.addElement(whereItem);
    }
    else if (VECTOR == DELETE_WHERE_VECTOR) {
      deleteWhereVector.addElement(whereItem);
    }

    while ( (token == TOKEN_AND) || (token == TOKEN_OR)) {
      whereItem = new SqlItem();
      whereItem.andor = getAndOrValue(token);
      getToken();
      if (!condition(whereItem))
        return false;
      if (VECTOR == SELECT_WHERE_VECTOR)
        selectWhereVector.addElement(whereItem);
      else if (VECTOR == SELECT_HAVING_VECTOR)
        selectHavingVector.addElement(whereItem);
      else if (VECTOR == UPDATE_WHERE_VECTOR) {
        updateWhereVector.addElement(whereItem);
      }
      else if (VECTOR == DELETE_WHERE_VECTOR) {
        deleteWhereVector.addElement(whereItem);
      }
    }
    return true;
  }
}

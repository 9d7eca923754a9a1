package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.devkit.properties.actions.script.Chunk;

import java.io.Serializable;

public class Condition implements Serializable {
	
	/**
	 * BOOLEAN_NONE marks the first condition, which has no connector. toString prints " AND " for
	 * BOOLEAN_AND, " OR " for BOOLEAN_OR and nothing for anything else.
	 */
	public int andOr = ScriptParser.BOOLEAN_NONE;
	public Chunk leftValue = null;
	public int oper; 	// one of the ScriptParser.OPERATOR_* values
	public Chunk rightValue = null;
	
	public Condition() {
		leftValue = new Chunk();		
		oper = ScriptParser.OPERATOR_EQUALS;				
		rightValue = new Chunk();					
	}

	/**
	 * Copies both value chunks through the Chunk copy constructor.
	 */
	public Condition(Condition orig) {
	            andOr = orig.andOr;		
		leftValue = new Chunk(orig.leftValue);
		oper = orig.oper; 					
		rightValue = new Chunk(orig.rightValue);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		// BOOLEAN_AND = AND, BOOLEAN_OR = OR
		if (andOr == ScriptParser.BOOLEAN_AND) {
			sb.append(" AND ");
		} else if (andOr == ScriptParser.BOOLEAN_OR) {
			sb.append(" OR ");
		}
		
		if (leftValue != null) {
		    sb.append(leftValue.text);
		    // A child is shown in parentheses, so "Total" with child "2" prints "Total(2)".
		    if (leftValue.child != null) {
			sb.append("(" + leftValue.child.text + ")");
		    }
		}
		// An oper outside the OPERATOR_* values prints no operator.
		if (oper == ScriptParser.OPERATOR_EQUALS) {
			sb.append(" = ");
		} else if (oper == ScriptParser.OPERATOR_NOT_EQUALS) {
			sb.append(" != ");
		} else if (oper == ScriptParser.OPERATOR_LOWER) {
			sb.append(" < ");
		} else if (oper == ScriptParser.OPERATOR_GREATER) {
			sb.append(" > ");
		} else if (oper == ScriptParser.OPERATOR_LOWER_OR_EQUALS) {
			sb.append(" <= ");
		} else if (oper == ScriptParser.OPERATOR_GREATER_OR_EQUALS) {
			sb.append(" >= ");
		}
		
		if (rightValue != null) {
		    sb.append(rightValue.text);
		    if (rightValue.child != null) {
			sb.append("(" + rightValue.child.text + ")");
		    }
		}
		
		return sb.toString();
	}
}

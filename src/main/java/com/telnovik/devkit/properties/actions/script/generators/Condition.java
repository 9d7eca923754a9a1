package com.telnovik.devkit.properties.actions.script.generators;

import com.telnovik.devkit.properties.actions.script.Chunk;

import java.io.Serializable;

public class Condition implements Serializable {
	
	/**
	 * 9999 marks the first condition, which has no connector. toString prints " AND " for 70, " OR
	 * " for 71 and nothing for anything else.
	 */
	public int andOr = 9999;
	public Chunk leftValue = null;
	public int oper; 	// 0 = equals, 1 = not equals, 2 = greater, 3 = lower, 4 = greater or equal, 5 = lower or equal
	public Chunk rightValue = null;
	
	public Condition() {
		leftValue = new Chunk();		
		oper = 0;				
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
		
		// 70 = AND, 71 = OR
		if (andOr == 70) {
			sb.append(" AND ");
		} else if (andOr == 71) {
			sb.append(" OR ");
		}
		
		if (leftValue != null) {
		    sb.append(leftValue.text);
		    // A child is shown in parentheses, so "Total" with child "2" prints "Total(2)".
		    if (leftValue.child != null) {
			sb.append("(" + leftValue.child.text + ")");
		    }
		}
		// An oper outside 0 to 5 prints no operator.
		if (oper == 0) {
			sb.append(" = ");
		} else if (oper == 1) {
			sb.append(" != ");
		} else if (oper == 3) {
			sb.append(" < ");
		} else if (oper == 2) {
			sb.append(" > ");
		} else if (oper == 5) {
			sb.append(" <= ");
		} else if (oper == 4) {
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

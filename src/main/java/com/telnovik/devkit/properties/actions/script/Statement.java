/*
 * A node of the script tree: prev and next link siblings, parent and child link levels, and chunks
 * holds the row's pieces in drawing order.
 */
package com.telnovik.devkit.properties.actions.script;

import java.util.Vector;

public class Statement {

  public Statement prev;
  public Statement next;
  public Statement parent;
  public Statement child;
  public Vector    chunks;
  public Generator generator;

  public Statement() {
    prev = null;
    next = null;
    parent = null;
    child = null;
    // chunks starts null, so it must be set before any chunk method is called.
    chunks = null;
    generator = null;
  } // constructor

  public void addChunk(Chunk chunk) {
    chunks.addElement(chunk);
  } // addChunk

  public Chunk getChunk(int number) {
    return (Chunk)chunks.elementAt(number);
  } // getChunk

  public int getChunkCount() {
    return chunks.size();
  } // getChunkCount

  public void removeChunk(Chunk chunk) {
    chunks.remove(chunk);
  } // removeChunk

} // Statement

package com.telnovik.devkit.properties.actions.script;

/**
 * This abstract class represents a handler for script statements.
 */

public abstract class Generator
{
   /* Compound kinds returned by isCompound */
    public static final int NOT_COMPOUND = 0;
    public static final int START_OF_COMPOUND = 1;
    public static final int PART_OF_COMPOUND = 2;
    public static final int END_OF_COMPOUND = 3;
    
    /**
     * Subclasses that build multi-statement constructs override this to return one of the compound
     * kinds above. Every other generator stays NOT_COMPOUND.
     */
    public int isCompound(Statement st) { return NOT_COMPOUND; }

    /**
     * Returns a short explanation on what this generator does.
     * @return the help text
     */
    abstract public String getHelpText();
    
    /**
     * Determines if the generator accepts a given statement type or not.
     */
    public abstract boolean acceptsStatement(Statement st);
    
    /**
     * Do everything you need to when an object of your type is created.
     * @param st
     */
    public abstract int createStatement(Statement st);

    /**
     * Called when a statement is dropped while creating.
     * @param base The statement that is having statements dropped on it
     * @param pushCtx The script object being dropped
     */
    public abstract int droppedWhileCreating(Statement base, ScriptObject pushCtx);

    /**
     * Called when a statement is dropped while editing.
     * @param base The statement that is having statements dropped on it
     * @param fixCtx The script object being dropped
     */
    public abstract int droppedWhileEditing(Statement base, ScriptObject fixCtx);

    /**
     * Call this method to edit a statement that has a generator bound to it.
     * 
     * @param clickCount The number of clicks on the chunk
     * @param st The statement being edited
     * @param startAtChunk The chunk where the edit starts
     * @param chunkIndex The index of that chunk in the statement
     */
    public abstract int editStatement(int clickCount, Statement st, Chunk startAtChunk, int chunkIndex);
        
    /**
     * Checks whether this statement may be placed at the given statement.
     * The default implementation returns null.
     */
    public String isAllowedAt(Statement st) { return null; }
    
    /**
     * Called when a statement is deleted; does nothing by default.
     */
    public void deleteStatement(Statement st) { }
    
    /**
     * Final, so subclasses can set the current chunk but cannot change how it is stored or read.
     */
    protected final void setCurrentChunk(Chunk newChunk) { currentChunk = newChunk; }
    
    final public Chunk getCurrentChunk() { return currentChunk; }
    
    /**
     * Stays null until a subclass calls setCurrentChunk. Callers of getCurrentChunk must allow for
     * null.
     */
    private Chunk currentChunk;
}

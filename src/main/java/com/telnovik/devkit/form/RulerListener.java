/*
 * Callback contract for observers of guides being added, removed or moved.
 */
package com.telnovik.devkit.form;

interface RulerListener {

  public void guideAdded(Guide guide);
  public void guideRemoved(Guide guide);
  public void guideMoved(Guide guide, int oldPosition);

} // RulerListener

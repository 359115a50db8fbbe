/*
 * Binds the three view fields of a Note view holder to views found by id under a given root view,
 * and clears them on unbind. Every lookup is required and typed. unbind may run only once: a
 * second call finds the target already null and throws.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.iosdialer.R;

public class Note$NoteViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are set; it becomes null after unbind.
   */
  private Note.NoteViewHolder target;

  @UiThread
  public Note$NoteViewHolder_ViewBinding(Note.NoteViewHolder target, View source) {
    this.target = target;

    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNoteText, "field 'txtNote'", TextView.class);
    target.editNote = Utils.findRequiredViewAsType(source, R.id.txtRecyclerContactDetailNoteEdit, "field 'editNote'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgRecyclerContactDetailNoteDelete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Note.NoteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNote = null;
    target.editNote = null;
    target.imgDelete = null;
  }
}

/*
 * A non-data row in the contact details list that shows a section title, given either as a string
 * resource or as plain text. It has an empty MIME type, always reports itself empty and adds no
 * provider operations, so it only affects what is displayed. Its holder hides the title when
 * neither source is set.
 */
package com.smart.iosdialer.tab_fragments.contactDetails.dataRows;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.smart.iosdialer.R;

import java.util.ArrayList;

public class SectionHeader extends ContactDetailsItem {

    /**
     * 0 means no resource. A positive id takes precedence over title in both printValue and
     * onBind.
     */
    private @StringRes int titleRes = 0;
    private String title;

    public SectionHeader(@StringRes int res) {
        titleRes = res;
    }

    public SectionHeader(){}
    public SectionHeader(String title){
        this.title = title;
    }

    @Override
    public String printValue(Context c) {
        if(titleRes > 0)
            return  c.getString(titleRes);
        else
            return title;
    }

    @NonNull
    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public int getViewHolderType() {
        return R.layout.recycler_contact_details_item_section;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }


    @Override
    void onInflateInsertOperation(ArrayList<ContentProviderOperation> operations, Context context) {

    }

    @Override
    public void onInflateUpdateOperation(ArrayList<ContentProviderOperation> operations, Context context) {

    }

    static class SectionHeaderViewHolder extends ContactDetailsViewHolder<SectionHeader> {

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @BindView(R.id.txtRecyclerContactDetailSection) TextView txtSection;
        @Override
        void onBind(SectionHeader data) {
            // The title is made visible first, because a recycled holder may have been hidden by
            // an earlier header that had no title.
            txtSection.setVisibility(View.VISIBLE);
            // For example, SectionHeader() leaves titleRes at 0 and title null, so the last branch
            // hides the text view.
            if(data.titleRes > 0){
                txtSection.setText(data.titleRes);
            } else if(data.title != null){
                txtSection.setText(data.title);
            } else {
                txtSection.setVisibility(View.GONE);
            }
        }
    }
}

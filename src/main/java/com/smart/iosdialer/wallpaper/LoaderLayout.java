package com.smart.iosdialer.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.iosdialer.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LoaderLayout extends RelativeLayout {

    private RelativeLayout root;
    private TextView messageTextView;
    private MaterialProgressBar loadingProgressBar;
    private ImageView errorImageView;

    public LoaderLayout(Context context) {
        super(context);
        init();
    }

    public LoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.loader_layout_content, this, true);
        messageTextView = root.findViewById(R.id.loader_layout_content_text_view);
        errorImageView = root.findViewById(R.id.loader_layout_content_error_image);
        loadingProgressBar = root.findViewById(R.id.loader_layout_content_progress_bar);
       errorImageView.setVisibility(GONE);

    }

    public void showLoadingMessage() {
        hideErrorMessage();
        setVisibility(VISIBLE);
        messageTextView.setText(getContext().getResources().getString(R.string.loading_wallpaper));
        loadingProgressBar.setVisibility(VISIBLE);

    }

    public void hideLoadingMessage() {
        setVisibility(GONE);
        messageTextView.setText(getContext().getResources().getString(R.string.loading_wallpaper));
        loadingProgressBar.setVisibility(GONE);
    }

    public void showErrorMessage() {
        setVisibility(VISIBLE);
        messageTextView.setText(getContext().getResources().getString(R.string.error_loading_wallpaper));
        loadingProgressBar.setVisibility(GONE);
        errorImageView.setVisibility(VISIBLE);
    }

    public void hideErrorMessage() {
        setVisibility(GONE);
        messageTextView.setText(getContext().getResources().getString(R.string.error_loading_wallpaper));
        errorImageView.setVisibility(GONE);
    }

    public void hideMessage() {
        setVisibility(GONE);
    }

}

/*
 * Lists the user's saved videos and lets them open, share or delete each one. When the view is
 * created, a progress bar shows while MainViewModel loads videos from the app's video save folder.
 * Its LiveData feeds showVideos, which fills the adapter or shows a retry button. Tapping a row
 * shows an ad and then opens the share screen, and a row's share and delete buttons go through
 * childClickListener. Deleting uses the system delete request on Android 11 and later when the
 * file has a media URI, and an in-app confirmation otherwise; both paths remove the row and
 * refresh the empty state.
 */
package com.rendazo.videomaker.videoeditor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.activity.ActivityShare;
import com.rendazo.videomaker.videoeditor.viewmodel.MainViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AdHelper;
import unnamed.AdNetwork;
import unnamed.AppConstants;
import unnamed.AppDirs;
import unnamed.BaseFragment;
import unnamed.FileUtils;
import unnamed.ListUtil;
import unnamed.MediaFileUtils;
import unnamed.MediaScanHelper;
import unnamed.OnItemChildClickListener;
import unnamed.OnItemClickListener;
import unnamed.ShareIntentHelper;
import unnamed.VideoAdapter;
import unnamed.VideoItem;

public class MyVideoFragment extends BaseFragment {
    private View progressBar;
    private View tryAgainButton;
    private RecyclerView recyclerView;
    private MainViewModel viewModel;
    private VideoAdapter adapter;

    /**
     * Registered as a field, so registration happens while the fragment is constructed, as
     * registerForActivityResult requires. Only an approved system delete removes the row. The
     * position comes from childClickListener's own state rather than from this result, and any
     * error while removing is ignored.
     */
    private final ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (adapter != null && result.getResultCode() == Activity.RESULT_OK) {
                try {
                    adapter.removeItem(childClickListener.getPosition(), true);
                    updateEmptyState();
                } catch (Throwable th) {
                }
            }
        }
    });

    private final OnItemChildClickListener<VideoItem> childClickListener = new OnItemChildClickListener<VideoItem>() {
        @Override
        public void onItemChildClick(View v, View childView, final VideoItem itemData, final int position) {
            super.onItemChildClick(v, childView, itemData, position);
            // Ignores the tap when the item is null or its file no longer exists, so a stale row
            // cannot be shared or deleted.
            if (itemData == null || !FileUtils.exists(itemData.getFile())) {
                return;
            }
            final int id = childView.getId();
            if (id == R.id.buttonShare) {
                ShareIntentHelper.shareFile(context, itemData.getFile());
            } else if (id == R.id.buttonDelete) {
                final File file = itemData.getFile();
                // On Android 11 and later, a file with a media-store URI is deleted through the
                // system consent dialog, and the result arrives in deleteRequestLauncher. Older
                // versions, or a file without a URI, fall through to the in-app confirmation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri uri = MediaFileUtils.getContentUri(context, file);
                    if (uri != null) {
                        List<Uri> uris = Collections.singletonList(uri);
                        IntentSender sender = MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
                        IntentSenderRequest request = new IntentSenderRequest.Builder(sender).build();
                        deleteRequestLauncher.launch(request);
                        return;
                    }
                }
                confirmDelete(file, position);
            }
        }
    };

    private final OnItemClickListener<VideoItem> itemClickListener = new OnItemClickListener<VideoItem>() {
        @Override
        public void onItemClick(View v, final VideoItem itemData, int position) {
            super.onItemClick(v, itemData, position);
            if (itemData == null || !FileUtils.exists(itemData.getFile())) {
                return;
            }
            // The share screen opens only after the ad finishes, and not at all if the fragment
            // has become unavailable by then.
            showAd(new AdHelper.Listener() {
                @Override
                public void onFinished(AdNetwork adNetwork) {
                    if (isUnavailable()) {
                        return;
                    }
                    startActivity(
                            new Intent(context, ActivityShare.class)
                                    .putExtra("path", itemData.getFile().getPath()));
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_video, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        tryAgainButton = view.findViewById(R.id.btnTryAgain);
        // Retry clicks are routed to this fragment's onClick.
        tryAgainButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new VideoAdapter(context);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(childClickListener);
        WrapLinearLayoutManager manager = new WrapLinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The progress bar shows and the retry button hides until the first list arrives from the
        // view model.
        setViewVisibility(progressBar, View.VISIBLE);
        setViewVisibility(tryAgainButton, View.GONE);

        // The view model is scoped to this fragment. The observer below uses the view lifecycle
        // owner, so updates stop when the view is destroyed and resume for a new view.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // Update the UI
        viewModel.getVideos().observe(getViewLifecycleOwner(), videos -> {
            showVideos(videos);
        });
        // Load data
        String path = AppDirs.getSaveDir(context, AppConstants.VIDEO_DIR).getPath();
        viewModel.loadVideos(path);
    }

    private void showVideos(ArrayList<VideoItem> videos) {
        if (isUnavailable()) {
            return;
        }
        // A null or empty list leaves the adapter untouched and only shows the retry button. A
        // non-empty list replaces the items with a full refresh.
        boolean notEmpty = !ListUtil.isEmpty(videos);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(tryAgainButton, notEmpty ? View.GONE : View.VISIBLE);
        if (notEmpty) {
            adapter.setFullRefresh(true);
            adapter.setItems(videos, true);
        }
    }

    private void deleteFile(File file, int position, DialogInterface dialog, int id) {
        // Tries a direct file delete first, then falls back to deleting through the content
        // resolver when the file has a media URI. The row is removed only if one of these
        // succeeds, and the file is then passed to MediaScanHelper.scanFile.
        boolean deleted = FileUtils.delete(file);
        if (!deleted) {
            Uri uri = MediaFileUtils.getContentUri(context, file);
            if (uri != null) {
                deleted = MediaFileUtils.deleteByUri(context, uri);
            }
        }
        if (deleted) {
            try {
                adapter.removeItem(position, true);
                updateEmptyState();
                MediaScanHelper.scanFile(context, file);
            } catch (Throwable th) {
            }
        }
    }

    private void confirmDelete(final File file, final int position) {
        // The dialog cannot be cancelled, so it closes only through its buttons; the negative
        // button has no listener and simply dismisses it.
        new WeakAlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(file.getName())
                .setMessage(R.string.dialog_message_delete)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_delete, (dialog, id) -> deleteFile(file, position, dialog, id))
                .show();
    }

    private void updateEmptyState() {
        if (isAvailable()) {
            // A null adapter counts as empty, which shows the retry button.
            boolean notEmpty = adapter != null && adapter.getCount() > 0;
            setViewVisibility(progressBar, View.GONE);
            setViewVisibility(tryAgainButton, notEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry repeats the initial load: the progress bar shows, the button hides, and videos
        // reload from the same save folder.
        if (v.getId() == R.id.btnTryAgain) {
            setViewVisibility(progressBar, View.VISIBLE);
            setViewVisibility(tryAgainButton, View.GONE);
            String path = AppDirs.getSaveDir(context, AppConstants.VIDEO_DIR).getPath();
            viewModel.loadVideos(path);
        }
    }
}

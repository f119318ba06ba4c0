/*
 * Runs a panel where the user picks up to five files to attach, checks each one and lists the
 * accepted files through AttachmentListAdapter. Add checks the read-storage permission and asks
 * for it when needed, then opens the system picker. The picked file returns in onActivityResult,
 * where its path is resolved and its extension checked, images are compressed, and files over 3 MB
 * are refused. The fragment, the adapter and the host share one list, so rows removed with a
 * cancel icon leave the host's list too. Done hides the host's panel and passes the list size to
 * the Fragment_Compose given at construction.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.R;
import com.garnedor.intellinectsschool.intellitestschool.teacher.Constants;
import com.garnedor.intellinectsschool.intellitestschool.teacher.FilePath;
import com.garnedor.intellinectsschool.intellitestschool.teacher.compose.Fragment_Compose;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class UploadAttachmentFragment_New extends Fragment {

    AttachmentListAdapter mAdapter;
    TextView attachment_title;
    Button addButton, doneButton;
    RecyclerView recyclerView;
    LinearLayout da_layout;
    RecyclerView.LayoutManager layoutManager;
    private String originalFileName;
    /**
     * Request code that onActivityResult matches to recognise the chooser's result.
     */
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Request code that onRequestPermissionsResult matches for the storage permission prompt.
     */
    public static final int REQUEST_READ_STORAGE = 100;
    LinearLayout fragment_parent;
    AttachmentListContract addAttachment;
    ArrayList<AttachmentListContract> attachmentList = new ArrayList<AttachmentListContract>();

    long fileSize;

    private String selectedFilePath;
    boolean isAttached = false;
    Uri selectedFileUri;
    Fragment_Compose fragment_compose;

    /**
     * Used when the system recreates the fragment. It then restores its list from the saved state,
     * in a panel the host has hidden again; the host opens a new one with its own list.
     */
    public UploadAttachmentFragment_New() {
    }

    /**
     * Keeps the compose fragment, panel and list by reference; fragment_compose and
     * fragment_parent are set only by this constructor and are both used by Done.
     */
    public UploadAttachmentFragment_New(Fragment_Compose fragment_compose, LinearLayout fragment_parent, ArrayList<AttachmentListContract> attachmentList) {
        this.fragment_compose = fragment_compose;
        this.fragment_parent = fragment_parent;
        this.attachmentList = attachmentList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.t_fragment_upload_attachment_new, container, false);

        // Restores before the adapter is created below, so a recreated fragment binds the saved
        // list instead of a new empty one.
        onRestoreInstanceState(savedInstanceState);
        attachment_title = (TextView) view.findViewById(R.id.attachment_title);

        recyclerView = (RecyclerView) view.findViewById(R.id.attachment_recycler_view);
        da_layout = (LinearLayout) view.findViewById(R.id.data_available_layout);

        addButton = (Button) view.findViewById(R.id.addButton);
        doneButton = (Button) view.findViewById(R.id.doneButton);


        //Decision on showing and working of Add and Done buttons
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five is the cap checked at this tap: four entries still open the picker, and
                // five entries only show the toast.
                if(attachmentList.size()<5){
                    // 0 equals PackageManager.PERMISSION_GRANTED, so below Jelly Bean, with no
                    // check made, the picker opens at once.
                    int getPermit = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getPermit = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

                    }
                    if (getPermit == 0) {
                        showFileChooser();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
                        else {
                            showFileChooser();
                        }
                    }
                } else{
                    Toast.makeText(getActivity(),"You can only upload a maximum 5 files", Toast.LENGTH_SHORT).show();
                }

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_parent.setVisibility(View.INVISIBLE);
                // Reports the size after any removals made through the cancel icons, directly on
                // fragment_compose rather than through a cast of the panel's context.
                fragment_compose.setAttachmentCount(attachmentList.size());

            }
        });


        // An empty list leaves the RecyclerView without an adapter until onActivityResult accepts
        // the first file.
        if(attachmentList.size()>0) {
            mAdapter = new AttachmentListAdapter(attachmentList, getContext());
            recyclerView.setAdapter(mAdapter);
        }


        recyclerView.setHasFixedSize(true);
         layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);


        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as parcelables under the key that onRestoreInstanceState looks for, so
        // AttachmentListContract must be Parcelable.
        outState.putParcelableArrayList("attachment", attachmentList);
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Check which state key we are restoring
            if (savedInstanceState.containsKey("attachment")) {
                // The restored list replaces the field, so from then on this fragment works on its
                // own list, not the one from the constructor.
                attachmentList = savedInstanceState.getParcelableArrayList("attachment");
            }
        }
    }


    private void showFileChooser() {
        // Requests openable content of any MIME type; the chosen item comes back to
        // onActivityResult as PICK_FILE_REQUEST.
        Intent intent = new Intent();
        //sets the select file to all types of files
        intent.setType("*/*");
        //only files that can be opened as a stream
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //starts new activity to select file and return data
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);

    }

    //this method is called when user selects a file from the device
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_FILE_REQUEST) {
                if (data == null) {
                    //no data present
                    return;
                }


                selectedFileUri = data.getData();
                // A null path, for a URI that FilePath cannot map to a file, ends processing with
                // no toast.
                selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);
                Log.e("StringPath", String.valueOf(selectedFilePath));


                if (selectedFilePath != null) {

                    File f = new File(selectedFilePath);
                    Log.e("file list", selectedFilePath);
                    if (FilenameUtils.isExtension(f.getName(), Constants.EXTENSIONS_SUPPORTED)) {

                        isAttached = true;
                        // Taken from the picked file before any compression, so the row shows this
                        // name even when the stored path is a compressed copy.
                        originalFileName = f.getName();
                        if (FilenameUtils.isExtension(f.getName(), Constants.EXTENSIONS_IMAGE)) {
                            Log.w("old file path", selectedFilePath);

                            FilePath compressor = new FilePath();
                            // Swaps in the compressed copy's path and rebuilds f, so the length
                            // read below is that of the copy, not of the picked file.
                            selectedFilePath = compressor.compressImage(selectedFilePath, getContext());
                            f = new File(selectedFilePath);
                            Log.e("new file path", selectedFilePath + " Length: " + f.length());
                        }

                        // 3145728 bytes is 3 × 1024 × 1024; a length of exactly 3145728 passes,
                        // and 3145729 shows "File too long".
                        Log.e("check the file size", f.length() + "*****3145728");
                        //Size check (3 MB)
                        if (f.length() > 3145728) {
                            Toast.makeText(getActivity(), "File too long", Toast.LENGTH_SHORT).show();
                        } else {

                            // Records the pre-compression name, the path to read (the compressed
                            // one for images) and the measured length.
                            addAttachment = new AttachmentListContract(originalFileName, selectedFilePath, f.length());
                            attachmentList.add(addAttachment);
                            Log.e("addAttachment", attachmentList.toString() + " ");
                            // Each accepted file gets a fresh adapter over the same list, which
                            // rebinds all rows at once.
                            mAdapter = new AttachmentListAdapter(attachmentList, getContext());
                            recyclerView.setAdapter(mAdapter);

                            Log.i("upload Attachment", "Selected File Path:" + selectedFilePath);
                        }
                        if (selectedFilePath == null || selectedFilePath.equals("")) {
                            Toast.makeText(getActivity(), "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getActivity(), "File format not supported", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_STORAGE: {
                // A cancelled request yields an empty grantResults and is handled like a refusal,
                // showing the dialog.
                if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Permissions")
                            .setMessage(getString(R.string.permission_attachment))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Permit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The repeated request returns here, so granting it then opens
                                    // the picker.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);


                                }

                            })
                            .setNegativeButton("Don't permit", null) //Do nothing on no
                            .show();

                }

            }
        }
    }
    public interface AttachmentCountInterface{
        public void setAttachmentCount(int attachmentCount);
    }



}

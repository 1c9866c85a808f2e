/*
 * Shows a dialog where the user attaches files and notes to one assignment and submits them.
 * newInstance packs the id and title into the fragment arguments, and onCreate unpacks them. The
 * attach button opens a content chooser with request code 1234, and onActivityResult appends each
 * picked file to two parallel lists that the dialog's list view displays. The Hand In button is
 * wired in onShow so the dialog can stay open when MainActivity refuses to start an upload.
 * Otherwise it runs HandInAssignmentJsonRequest on MainActivity's SpiceManager, with
 * MainActivity's listener receiving the result.
 */
package com.JalriTro.Android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.JalriTro.Android.Requests.HandInAssignmentJsonRequest;
import com.RSen.Haiku.R;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.octo.android.robospice.SpiceManager;

import java.io.File;
import java.util.ArrayList;

public class HandInFragment extends DialogFragment {

    /**
     * Stays 0, and the title stays null, if the fragment was created without arguments.
     */
    private int assignmentID;
    private String assignmentTitle;
    /**
     * fileNames and fileUris are parallel: index i of each describes the same attachment. The
     * adapter shows the names and the request gets the URIs. Entries are only appended.
     */
    private ArrayList<String> fileNames = new ArrayList<String>();
    private ArrayList<Uri> fileUris = new ArrayList<Uri>();

    private ArrayAdapter<String> fileAdapter;

    /**
     * Borrowed from MainActivity in onCreateDialog; this fragment neither starts nor stops it.
     */
    protected SpiceManager spiceManager;

    /**
     * Values go through the arguments bundle rather than a constructor, so Android can restore
     * them when it recreates the fragment.
     */
    public static HandInFragment newInstance(int assignmentID, String assignmentTitle) {
        HandInFragment fragment = new HandInFragment();
        Bundle args = new Bundle();
        args.putInt("assignmentID", assignmentID);
        args.putString("assignmentTitle", assignmentTitle);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            assignmentID = getArguments().getInt("assignmentID");
            assignmentTitle = getArguments().getString("assignmentTitle");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Must match the request code passed to startActivityForResult in the attach button
            // listener; any other code is ignored.
            case 1234:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Get the URI of the selected file
                        final Uri uri = data.getData();
                        try {
                            // If resolving the file throws, neither list is changed, so both keep
                            // the same length, and MainActivity is asked to report the error.
                            final File file = FileUtils.getFile(uri);
                            fileNames.add(file.getName());
                            fileUris.add(uri);
                            // fileAdapter is created in onCreateDialog, so this relies on the
                            // dialog having been built before a result arrives.
                            fileAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ((MainActivity)getActivity()).requestError();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The cast requires the host activity to be MainActivity; the same holds for the later
        // casts.
        spiceManager = ((MainActivity)getActivity()).spiceManager;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is null because the AlertDialog provides the container through setView.
        final View v = inflater.inflate(R.layout.hand_in, null);

        View bAttach = v.findViewById(R.id.attachFile);
        bAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create the ACTION_GET_CONTENT Intent
                Intent getContentIntent = FileUtils.createGetContentIntent();

                Intent intent = Intent.createChooser(getContentIntent, "Select a file");
                // Started on the fragment, not the activity, so the result is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 1234);
            }
        });

        // The adapter wraps the fileNames list itself, so an appended name appears once
        // notifyDataSetChanged runs.
        fileAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, fileNames);
        ListView files = (ListView) v.findViewById(R.id.files);
        files.setAdapter(fileAdapter);

        // The positive button gets a null listener here. A listener set through the builder would
        // always dismiss the dialog, and the button only exists after show, so the real handler is
        // attached in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Hand In: "+assignmentTitle)
                .setPositiveButton("Hand In", null)
                .setView(v)
                .setNegativeButton("Cancel", null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A false result leaves the dialog open and shows a toast instead of
                        // starting a second upload.
                        if(((MainActivity)getActivity()).onHandInStarted()) {
                            // The notes are read at click time. The result is delivered to
                            // MainActivity's handInRequestListener, because this dialog is
                            // dismissed right after.
                            spiceManager.execute(new HandInAssignmentJsonRequest(getActivity(), assignmentID, ((EditText) v.findViewById(R.id.notes)).getText().toString(), fileUris), "cache", -1L, ((MainActivity)getActivity()).handInRequestListener);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "There is already an assignment uploading...", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

        return dialog;
    }
}

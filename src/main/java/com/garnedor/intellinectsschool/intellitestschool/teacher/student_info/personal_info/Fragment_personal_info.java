/*
 * Shows a student's personal details in a full-screen dialog with no title bar. Every value comes
 * from the fragment arguments and none from the network. onCreateDialog removes the title before
 * any content is set, and onStart stretches the window and makes its background transparent so
 * only the layout's own drawing shows. The button closes the dialog.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.personal_info;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class Fragment_personal_info extends DialogFragment{

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.t_fragment_personal_info, container, false);
        TextView student_info_blood_group = (TextView) rootView.findViewById(R.id.student_info_blood_group);
        TextView student_info_date_of_birth = (TextView) rootView.findViewById(R.id.student_info_date_of_birth);
        TextView student_info_allergy = (TextView) rootView.findViewById(R.id.student_info_allergy);
        TextView student_info_adharcardno=(TextView)rootView.findViewById(R.id.student_info_adharcardno);
        TextView student_info_udise_no = (TextView) rootView.findViewById(R.id.student_info_udise_no);
        TextView student_info_father_name = (TextView) rootView.findViewById(R.id.student_info_father_name);
        TextView student_info_mother_name = (TextView) rootView.findViewById(R.id.student_info_mother_name);
        TextView student_info_address = (TextView) rootView.findViewById(R.id.student_info_address);
        Button dismiss = (Button) rootView.findViewById(R.id.dismissButton);
        dismiss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // dismiss() here is the DialogFragment's own method, not the button's, so it
                // closes the whole dialog.
                dismiss();
            }
        });

        // The + "" turns a missing argument into the visible text "null" rather than an empty
        // field; the same holds for each field below.
        student_info_blood_group.setText(this.getArguments().getString("bloodGroup") + "");
        student_info_date_of_birth.setText(this.getArguments().getString("birthDate") + "");
        student_info_allergy.setText(this.getArguments().getString("allergy") + "");
        student_info_address.setText(this.getArguments().getString("address") + "");
        student_info_father_name.setText(this.getArguments().getString("fatherName") + "");
       student_info_mother_name.setText(this.getArguments().getString("motherName") + "");
        student_info_adharcardno.setText(this.getArguments().getString("adharCardNo") + "");
        student_info_udise_no.setText(this.getArguments().getString("udiseNo") + "");
        return rootView;

    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The title feature has to be requested before content is added to the window, which is
        // why it is done here and not in onCreateView.
        final Dialog Dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        Dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return Dialog;
    }

    public void onStart()
    {
        super.onStart();
        Dialog Dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // then skipped.
        if (Dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT in both directions makes the dialog cover the whole screen instead of
            // wrapping its content.
            Dialog.getWindow().setLayout(width, height);
            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}

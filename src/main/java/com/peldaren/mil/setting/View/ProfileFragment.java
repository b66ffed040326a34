package com.peldaren.mil.setting.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.peldaren.mil.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Profile tab of ProfileActivity. Edits the age, gender, status and picture that SettingsFragment
 * shows; SAVE writes all four as Strings to the "armyPref" preferences.
 */
public class ProfileFragment extends Fragment {
    private static final int PICK_IMAGE = 1;

    EditText editAge, txtStatus;
    RadioButton rbMale, rbFemale;
    ImageView imgprofile;
    private SharedPreferences pref;
    /**
     * The picture as Base64 with default flags, the form SettingsFragment.StringToBitMap decodes.
     */
    String profile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        pref = getActivity().getSharedPreferences("armyPref", Context.MODE_PRIVATE);
        editAge = (EditText) view.findViewById(R.id.editAge);
        txtStatus = (EditText) view.findViewById(R.id.txtStatus);
        rbMale = (RadioButton) view.findViewById(R.id.rbMale);
        rbFemale = (RadioButton) view.findViewById(R.id.rbFemale);
        imgprofile = (ImageView) view.findViewById(R.id.imgprofile);

        // Same defaults as SettingsFragment shows before anything is saved.
        editAge.setText(pref.getString("pref_age", "25"));
        txtStatus.setText(pref.getString("pref_status", "Active Duty"));
        if (pref.getString("pref_gender", "Male").equals("Female"))
            rbFemale.setChecked(true);
        else
            rbMale.setChecked(true);
        profile = pref.getString("pref_profile", "");
        if (profile.length() > 0) {
            byte[] bytes = Base64.decode(profile, Base64.DEFAULT);
            imgprofile.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        imgprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "select image"), PICK_IMAGE);
            }
        });
        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.edit().putString("pref_age", editAge.getText().toString())
                        .putString("pref_gender", rbFemale.isChecked() ? "Female" : "Male")
                        .putString("pref_status", txtStatus.getText().toString())
                        .putString("pref_profile", profile)
                        .commit();
                Toast.makeText(getActivity(), "Profile saved", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * Takes the picked picture, at most 300 px wide since it is kept in the preferences file. It
     * is saved with the other fields by SAVE. A picture that cannot be read is printed and
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null)
            return;
        try {
            profile = showPicture(imgprofile, data.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the picture at uri in view, at most 300 px wide, and returns it as JPEG in Base64. */
    static String showPicture(ImageView view, Uri uri) throws IOException {
        InputStream in = view.getContext().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap.getWidth() > 300)
            bitmap = Bitmap.createScaledBitmap(bitmap, 300, bitmap.getHeight() * 300 / bitmap.getWidth(), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        view.setImageBitmap(bitmap);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}

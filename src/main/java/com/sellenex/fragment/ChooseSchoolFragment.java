package com.sellenex.fragment;

import android.support.v4.app.Fragment;

public class ChooseSchoolFragment extends Fragment {
}

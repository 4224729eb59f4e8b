package com.demo.example.border.ui;

import androidx.fragment.app.Fragment;

// SKELETON: to be replaced.
public class ProfileFragment extends Fragment {
}

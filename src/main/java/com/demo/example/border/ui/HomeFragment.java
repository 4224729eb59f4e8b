package com.demo.example.border.ui;

import androidx.fragment.app.Fragment;

// SKELETON: to be replaced.
public class HomeFragment extends Fragment {
}

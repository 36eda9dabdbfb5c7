/*
 * Names a Stack of Fragment objects and adds no members of its own.
 */
package com.BrideLix.ChordProgPro.utils;

import androidx.fragment.app.Fragment;

import java.util.Stack;

public class FragmentStack extends Stack<Fragment> {
}

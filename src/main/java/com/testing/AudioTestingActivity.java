/*
 * Empty activity with no layout or behavior of its own beyond AppCompatActivity.
 */
package com.testing;

import androidx.appcompat.app.AppCompatActivity;

public class AudioTestingActivity extends AppCompatActivity {}

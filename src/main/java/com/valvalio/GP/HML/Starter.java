/*
 * Acts only as a launcher: on creation it starts the JAM activity and finishes itself, so it stays
 * out of the back stack.
 */
package com.valvalio.GP.HML;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valvalio.GP.HML.jam.JAM;

public class Starter extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, JAM.class);
		startActivity(intent);
		finish();
	}
}

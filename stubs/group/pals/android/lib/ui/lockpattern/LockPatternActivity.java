package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;

/**
 * Stand-in for the lock pattern library's screen, which no registry here serves: a 3x3 grid of
 * dots tapped in order, then "Done". Create returns the tapped sequence in EXTRA_PATTERN;
 * compare returns RESULT_OK only when the tapped sequence equals the given EXTRA_PATTERN.
 */
public class LockPatternActivity extends Activity implements View.OnClickListener {
	public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".pattern";
	private final StringBuilder tapped = new StringBuilder();
	private Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout grid = new LinearLayout(this);
		grid.setOrientation(LinearLayout.VERTICAL);
		for(int row = 0; row < 3; row++){
			LinearLayout line = new LinearLayout(this);
			for(int column = 0; column < 3; column++){
				Button dot = new Button(this);
				dot.setText(String.valueOf(row * 3 + column + 1));
				dot.setOnClickListener(this);
				line.addView(dot);
			}
			grid.addView(line);
		}
		done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(this);
		grid.addView(done);
		setContentView(grid);
	}

	@Override
	public void onClick(View view) {
		if(view != done){
			tapped.append(((Button) view).getText());
		}else if(ACTION_COMPARE_PATTERN.equals(getIntent().getAction())){
			char[] expected = getIntent().getCharArrayExtra(EXTRA_PATTERN);
			boolean match = Arrays.equals(expected, tapped.toString().toCharArray());
			setResult(match ? RESULT_OK : RESULT_CANCELED);
			finish();
		}else if(tapped.length() > 0){
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, tapped.toString().toCharArray()));
			finish();
		}
	}
}

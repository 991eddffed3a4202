/*
 * Lets the user choose two stations, a date and time, a depart or arrive mode and which kinds of
 * transport to allow, then packs all of it into one query URL and passes it to a separate result
 * activity. onCreate fills the shared date and time fields from the device clock and shows them.
 * The now button and the two picker dialogs later overwrite those same fields and refresh the
 * labels. onClick reads the fields only when search is pressed, so the URL uses whatever they hold
 * at that moment.
 */
package net.norlario.rosensearch.rosensearch;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class SearchActivity extends Activity implements View.OnClickListener {
    /**
     * Chosen search date and time, shared by onCreate, the now button, both dialog callbacks and
     * the URL; setMonth runs 1 to 12 and setHour 0 to 23.
     */
    int setYear;
    int setMonth;
    int setDay;
    int setHour;
    int setMinute;
    /**
     * Mode code sent as type in the URL: 1 for departure, 4 for arrival; it is only assigned when
     * search is pressed.
     */
    int setType;

    /**
     * Labels that echo the date and time fields; every path that changes those fields rewrites the
     * matching label.
     */
    TextView currentDate;
    TextView currentTime;
    EditText stationFrom;
    EditText stationTo;

    /**
     * Each box becomes one 0 or 1 flag in the URL, read only when search is pressed.
     */
    CheckBox isExpress;
    CheckBox isShinkansen;
    CheckBox isBus;
    CheckBox isLocalBus;
    CheckBox isAirplane;
    CheckBox isFerry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Calendar.getInstance uses the default time zone, so the starting values are the device's
        // local current time.
        Calendar calendar = Calendar.getInstance();
        setYear = calendar.get(Calendar.YEAR);
        setMonth = calendar.get(Calendar.MONTH) + 1; // +1しないと1月が０
        setDay = calendar.get(Calendar.DATE);
        setHour = calendar.get(Calendar.HOUR_OF_DAY);
        setMinute = calendar.get(Calendar.MINUTE);

        stationFrom = (EditText)findViewById(R.id.textFrom);
        stationTo = (EditText)findViewById(R.id.textTo);

        currentDate = (TextView)findViewById(R.id.textSetDate);
        // Numbers are shown without padding, so month 3 and day 5 appear as 3月5日 and 9:05 appears
        // as 9時5分.
        String dateText=setYear+"年"+setMonth+"月"+setDay+"日";
        currentDate.setText(dateText);

        currentTime = (TextView)findViewById(R.id.textSetTime);
        String timeText=setHour+"時"+setMinute+"分";
        currentTime.setText(timeText);

        // All five buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        Button buttonInvert = (Button)findViewById(R.id.buttonInvert);
        buttonInvert.setOnClickListener(this);

        Button buttonSearch = (Button)findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(this);

        Button buttonNow = (Button)findViewById(R.id.buttonTimeNow);
        buttonNow.setOnClickListener(this);

        Button buttonTime = (Button)findViewById(R.id.buttonTimeSetting);
        buttonTime.setOnClickListener(this);

        Button buttonDate = (Button)findViewById(R.id.buttonDateSetting);
        buttonDate.setOnClickListener(this);

        isExpress    = (CheckBox)findViewById(R.id.checkBoxExpress);
        isShinkansen = (CheckBox)findViewById(R.id.checkBoxShinkansen);
        isBus        = (CheckBox)findViewById(R.id.checkBoxBus);
        isLocalBus   = (CheckBox)findViewById(R.id.checkBoxLocalBus);
        isAirplane   = (CheckBox)findViewById(R.id.checkBoxAirPlane);
        isFerry      = (CheckBox)findViewById(R.id.checkBoxFerry);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and no action is taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ここがクリックリスナー
    @Override
    public void onClick(View v) {
        // A new Calendar is built on every click, but only the now button reads it.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.buttonSearch: {
                int rgId;
                // RadioGroupから選択されているRadioButtonを取得
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupTime);
                rgId = radioGroup.getCheckedRadioButtonId();
                // When no radio button is checked the id is -1, which falls to the default and
                // searches by departure.
                switch (rgId) {
                    case R.id.radioButtonDep:
                        // 出発が選択された場合
                        setType = 1;
                        break;
                    case R.id.radioButtonArr:
                        // 到着が選択された場合
                        setType = 4;
                        break;
                    default:
                        setType = 1;
                        break;
                }
                // 検索条件からURLを組み立てる
                String searchUrl = "http://transit.yahoo.co.jp/search/result?"+
                        "from="  +Uri.encode(stationFrom.getText().toString())+"&"+
                        "to="    +Uri.encode(stationTo.getText().toString())+"&"+
                        "y="     +setYear+"&"+
                        "m="     +(setMonth<10?"0"+setMonth:setMonth)+"&"+
                        "d="     +(setDay  <10?"0"+setDay  :setDay  )+"&"+
                        "hh="    +setHour+"&"+
                        "m1="    +setMinute/10+"&"+
                        "m2="    +setMinute%10+"&"+
                        "type="  +setType+"&"+
                        "shin="  + (this.isShinkansen.isChecked() ? 1 : 0)+"&"+
                        "ex="    + (this.isExpress.isChecked()    ? 1 : 0)+"&"+
                        "hb="    + (this.isBus.isChecked()        ? 1 : 0)+"&"+
                        "lb="    + (this.isLocalBus.isChecked()   ? 1 : 0)+"&"+
                        "al="    + (this.isAirplane.isChecked()   ? 1 : 0)+"&"+
                        "sl="    + (this.isFerry.isChecked()      ? 1 : 0);
                //Activityの生成

                Intent intent = new Intent();
                // The URL built above pads month and day to two digits but not the hour, and it
                // splits the minute into tens and units, so 9:07 on March 5 gives m=03, d=05,
                // hh=9, m1=0, m2=7. Station names go through Uri.encode, so spaces, ampersands and
                // non-ASCII text stay inside their parameters. The target activity is named by
                // strings, so a renamed class or package only shows up at run time.
                intent.setClassName("net.norlario.rosensearch.rosensearch", "net.norlario.rosensearch.rosensearch.SearchResult");
                // The result activity must read the URL under this same extra key.
                intent.putExtra("net.norlario.rosensearch.url", searchUrl);
                startActivity(intent);
                }
                break;
            // Swaps the two station fields, holding the from text before stationFrom is
            // overwritten.
            case R.id.buttonInvert: {
                CharSequence tmpString;
                tmpString = stationFrom.getText();
                stationFrom.setText(stationTo.getText());
                stationTo.setText(tmpString);
            }

            break;

            case R.id.buttonTimeNow: //今の時刻をセット
                // Overwrites all five fields with the click-time clock, so a date or time picked
                // in the dialogs is lost; DAY_OF_MONTH is the same Calendar field as DATE in
                // onCreate.
                setYear = calendar.get(Calendar.YEAR);
                setMonth = calendar.get(Calendar.MONTH) + 1; // +1しないと1月が０
                setDay  = calendar.get(Calendar.DAY_OF_MONTH);
                setHour   = calendar.get(Calendar.HOUR_OF_DAY);
                setMinute = calendar.get(Calendar.MINUTE);
                String dateText=setYear+"年"+setMonth+"月"+setDay+"日";
                currentDate.setText(dateText);
                String timeText=setHour+"時"+setMinute+"分";
                currentTime.setText(timeText);
                break;

            case R.id.buttonDateSetting: //ダイアログの表示
                // The dialog opens on the stored date, and the listener writes back only when the
                // user confirms, so cancelling keeps the old values.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet( DatePicker view,
                                                   int year,
                                                   int monthOfYear,
                                                   int dayOfMonth) {
                                setYear  = year;
                                setMonth = monthOfYear+1;// +1しないと1月が０
                                setDay   = dayOfMonth;
                                String dateText=setYear+"年"+setMonth+"月"+setDay+"日";
                                currentDate.setText(dateText);
                            }
                        },
                        setYear, setMonth - 1, setDay ); // ダイアログの月は0始まり
                // show returns at once and the fields change later in the callback, so this click
                // handler never sees the new date.
                datePickerDialog.show();
                break;

            case R.id.buttonTimeSetting: //ダイアログの表示
                // The final true sets 24-hour mode, so hourOfDay is already in the 0 to 23 form
                // that hh in the URL expects.
                final TimePickerDialog timePickerDialog = new TimePickerDialog(
                        SearchActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay,
                                                  int minute) {
                                // Only hour and minute change; the stored date stays as it was.
                                setHour = hourOfDay;
                                setMinute = minute;
                                String timeText=setHour+"時"+setMinute+"分";
                                currentTime.setText(timeText);
                            }
                        },
                        setHour, setMinute, true);
                // As with the date dialog, the time fields are only updated if the user confirms.
                timePickerDialog.show();
                break;
            }

    }
}

/*
 * Meter-report screen that reuses each step of MeterReportScreen and relabels it. Every override
 * first lets the base class produce the fragment, then sets that step's FragmentId and the same
 * actual-consumption title. setFragmentId and setTitle run after super, so the values set here are
 * the last ones applied. Eight steps are covered: manual intro and entry, method selection,
 * offline notice, scan intro and result, and voice intro and result.
 */
package app.meter;

import de.daldetra.android.meinsws.master.R;

import app.example.ui.MeterReportScreen;

import app.meter3.MeterReportFragment;

import app.core.MainActivity;

import app.list.FragmentId;

public final class MeterReadingScreen extends MeterReportScreen {
  public MeterReadingScreen(MainActivity context) {
    super(context);
  }

  @Override
  public MeterReportFragment showManualIntro() {
    MeterReportFragment res = super.showManualIntro();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL_INTRO);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showMethodSelection() {
    MeterReportFragment res = super.showMethodSelection();
    // Method selection is the step where the user picks manual, scan or voice entry, judging by
    // the step methods this class overrides.
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_METHOD);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showOfflineNotice() {
    MeterReportFragment res = super.showOfflineNotice();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_OFFLINE);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showScanIntro() {
    MeterReportFragment res = super.showScanIntro();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_INTRO);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showScanResult() {
    MeterReportFragment res = super.showScanResult();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_SCAN_RESULT);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showVoiceResult() {
    // The voice result step uses the plain VOICE id without a RESULT suffix, unlike the scan
    // result step.
    MeterReportFragment res = super.showVoiceResult();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showVoiceIntro() {
    MeterReportFragment res = super.showVoiceIntro();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_VOICE_INTRO);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }

  @Override
  public MeterReportFragment showManualEntry() {
    // Manual entry uses the plain MANUAL id, while its intro uses MANUAL_INTRO.
    MeterReportFragment res = super.showManualEntry();
    setFragmentId(FragmentId.FRAGMENT_M2GO_ACTUAL_CONSUMPTION_METER_MANUAL);
    setTitle(R.string.m2go_actual_consumption_r005_title);
    return res;
  }
}

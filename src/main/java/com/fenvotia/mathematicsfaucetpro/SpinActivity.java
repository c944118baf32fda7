package com.fenvotia.mathematicsfaucetpro;

// The spin game is MtcRoll's sum-then-roll game
public class SpinActivity extends MtcRoll {
}

package calibration;

/** The level offset the user calibrated (degrees the device reads when it is really level). */
public class LevelCalibration {
    public double angleOffset;
}

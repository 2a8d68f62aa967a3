package synorio.demo;

import com.hw.synorio.sample.DemoActivity;

import p8.b_2;
import p8.k_2;

public class DemoAdListener extends b_2 {

    public DemoAdListener(DemoActivity demoActivity) {
    }

    @Override
    public void c(k_2 result) {
    }
}

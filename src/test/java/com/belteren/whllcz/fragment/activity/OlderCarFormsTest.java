/*
 * Fills in two vehicle forms widget by widget and checks the car list that the backend helper
 * returns under CAR_LIST for the car owner. The add form must finish and lead to the car list
 * showing the new plate. The registration form's checks run in order: photos first, then vehicle
 * type. While a check fails, nothing is stored.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;

import com.belteren.whllcz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older add forms: AddCarActivity and the registration form CarActivity. */
public class OlderCarFormsTest extends CarTest {

    /**
     * Writes the text straight into the EditText with that id; the cast fails if the id names
     * another view type.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addCarFormSavesACar() throws Exception {
        login(CAR_OWNER);
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        type(add, R.id.etCarNum, "苏E66666");
        // The vehicle type is picked by its shown text, not typed.
        choose(add.findViewById(R.id.tvCarType), "高栏车");
        type(add, R.id.etPP, "解放");
        type(add, R.id.etCarColor, "蓝色");
        type(add, R.id.etCarLength, "6.8米");
        type(add, R.id.etWeight, "10");
        type(add, R.id.etModel, "J6L");
        click(add.findViewById(R.id.btAdd));
        // Final copy so the anonymous Callable can capture the form.
        final AddCarActivity form = add;
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // A successful save finishes the form, so the test waits for that before looking
                // for the next screen.
                return form.isFinishing();
            }
        });
        // The form hands over to the car list, which must show the new plate.
        waitForText(next(add, MyCarListActivity.class), "苏E66666");
        String cars = backend(CAR_LIST, CAR_OWNER);
        assertTrue(cars, cars.contains("高栏车") && cars.contains("J6L") && cars.contains("蓝色"));
    }

    /** Picks a photo from the gallery through the camera / gallery sheet that the button opens. */
    private static void photo(CarActivity car, int button, int shown) throws Exception {
        car.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Chooses the gallery option by its text in the sheet, and pickPhoto then receives the
        // ImageView meant to show the picked photo.
        withText(sheet.getWindow().getDecorView(), "调用相册").get(0).performClick();
        pickPhoto(car, (ImageView) car.findViewById(shown));
    }

    @Test
    public void registrationFormUploadsACar() throws Exception {
        login(CAR_OWNER);
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        type(car, R.id.etCarLong, "9.6");
        type(car, R.id.etLoad, "25");
        type(car, R.id.etBrand, "东风");
        type(car, R.id.etLicense, "370100123456");
        click(car.findViewById(R.id.btUpload));
        // With the fields filled but no photos, the upload is refused at the photo check first.
        waitForToast("请添加行车证照片");

        photo(car, R.id.btAdd, R.id.ivVehicle);
        photo(car, R.id.btPositive, R.id.ivPositive);
        photo(car, R.id.btReverse, R.id.ivReverse);
        click(car.findViewById(R.id.btUpload));
        waitForToast("车辆类型不能为空");
        // With all three photos set but no type, the upload is refused and the license number is
        // not stored.
        assertFalse(backend(CAR_LIST, CAR_OWNER).contains("370100123456"));

        choose(car.findViewById(R.id.tvQualification), "冷藏车");
        click(car.findViewById(R.id.btUpload));
        waitForToast("信息上传成功");
        // A successful upload finishes the form.
        assertTrue(car.isFinishing());
        String cars = backend(CAR_LIST, CAR_OWNER);
        // The stored car includes the chosen type, the brand, the license number and the photo
        // field.
        assertTrue(cars, cars.contains("冷藏车") && cars.contains("东风") && cars.contains("370100123456") && cars.contains("xingchezhengPhoto"));
    }
}

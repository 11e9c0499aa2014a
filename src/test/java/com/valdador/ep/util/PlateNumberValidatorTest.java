package com.valdador.ep.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The plate format the input screen accepts before it adds, changes or returns a plate. */
public class PlateNumberValidatorTest {

    @Test
    public void acceptsProvinceLetterFourLettersOrDigitsAndAFinalSign() {
        for (String plate : new String[] {"浙A12345", "京AD8K20", "粤Z1234港", "沪B0000澳", "苏E1234学"}) {
            assertTrue(plate, PlateNumberValidator.isValidPlate(plate));
        }
        for (String plate : new String[] {"", "浙A1234", "浙AD12345", "浙112345", "浙a12345", "AA12345",
                "浙A学1234", "浙A1234挂"}) {
            assertFalse(plate, PlateNumberValidator.isValidPlate(plate));
        }
    }
}

package com.lanrato.sylador.core.purchase.status.stage.handler;

/** ONE store's results carry their code in the same "[code]message" form as Google Play's. */
public class OneStoreUnitedHandler extends GoogleUnitedHandler {
}

/*
 * Holds the navigation table for the start activity, which runs from splash to login and on to
 * terms of use, with a reset-password detour that returns to login. Unlike the main manager, it
 * registers no switch listener and does not override switchBranch, so only inherited behaviour
 * applies.
 */
package com.evmemex.health.controller.transit;

import android.app.Activity;

import com.fsm.transit.core.AbstractTransitManger;
import com.fsm.transit.core.TransitData;
import com.fsm.transit.core.TransitResultData;
import com.evmemex.health.view.fragment.login.LoginFragment;
import com.evmemex.health.view.fragment.login.ResetPassword;
import com.evmemex.health.view.fragment.login.SplashFragment;
import com.evmemex.health.view.fragment.login.TermsOfUseFragment;
import com.evmemex.health.view.fragment.login.VerifySecurityAnswers;

public class StartActivityTransitManager extends AbstractTransitManger<FragmentAction> {

    public StartActivityTransitManager(Activity activity) {
        super(activity);

        // Only the LoginFragment to VerifySecurityAnswers entry has the flag true. RESET_PASSWORD
        // is shared by three sources, each leading one step further: verify answers, reset the
        // password, then return to login.
        transitionsMap.put(new TransitData<FragmentAction>(SplashFragment.class, FragmentAction.NEXT_PAGE), 
                new TransitResultData<>(LoginFragment.class, false));
        transitionsMap.put(new TransitData<FragmentAction>(LoginFragment.class, FragmentAction.NEXT_PAGE), 
                new TransitResultData<>(TermsOfUseFragment.class, false));
        transitionsMap.put(new TransitData<FragmentAction>(LoginFragment.class, FragmentAction.RESET_PASSWORD), 
                new TransitResultData<>(VerifySecurityAnswers.class, true));
        transitionsMap.put(new TransitData<FragmentAction>(VerifySecurityAnswers.class, FragmentAction.RESET_PASSWORD), 
                new TransitResultData<>(ResetPassword.class, false));
        transitionsMap.put(new TransitData<FragmentAction>(ResetPassword.class, FragmentAction.RESET_PASSWORD), 
                new TransitResultData<>(LoginFragment.class, false));
    }


}

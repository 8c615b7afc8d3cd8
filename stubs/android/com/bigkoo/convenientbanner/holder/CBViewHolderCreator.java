// Stand-in for the ConvenientBanner widget library, which no registry serves: makes one Holder
// per banner page (the type parameter is the caller's Holder implementation).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}

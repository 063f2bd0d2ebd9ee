package com.tordatra.dotsquares.my_documents.view.fragment
